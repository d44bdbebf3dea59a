// Stand-in for the Bridge SDK's request factory (the real SDK is not available): called members only.
package com.zenvonor.x3.bridge.sdk.pool;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class X3RequestParamsFactory
{
    private X3RequestParamsFactory()
    {
    }

    public static IX3CallInformations newX3CallInformations()
    {
        return new CallInformations();
    }

    public static IX3AckCallParams newX3AckCallParams(String aSpgmId) throws Exception
    {
        return new AckCallParams(aSpgmId);
    }

    private static final class CallInformations implements IX3CallInformations
    {
        private String pCodeUser, pLang, pPassword, pPoolAlias, pSpgmId, pRequestId;

        public void setCodeUser(String aCodeUser) { pCodeUser = aCodeUser; }
        public void setLang(String aLang) { pLang = aLang; }
        public void setPassword(String aPassword) { pPassword = aPassword; }
        public void setPoolAlias(String aPoolAlias) { pPoolAlias = aPoolAlias; }
        public void setSpgmId(String aSpgmId) { pSpgmId = aSpgmId; }
        public void setRequestId(String aRequestId) { pRequestId = aRequestId; }
        public String getPoolAlias() { return pPoolAlias; }
        public String getSpgmId() { return pSpgmId; }

        /** Shows the call; the password only as stars. */
        @Override
        public String toString()
        {
            return String.format("Call[user=%s, lang=%s, password=%s, poolAlias=%s, spgmId=%s, requestId=%s]",
                pCodeUser, pLang, pPassword == null ? null : "********", pPoolAlias, pSpgmId, pRequestId);
        }
    }

    /** A document PARAMS, with the sub-program id, holding one PARAM element a parameter. */
    private static final class AckCallParams implements IX3AckCallParams
    {
        private final Document pDocument;

        AckCallParams(String aSpgmId) throws Exception
        {
            pDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element wRoot = pDocument.createElement("PARAMS");
            wRoot.setAttribute("spgmId", aSpgmId);
            pDocument.appendChild(wRoot);
        }

        public IX3AckCallParam addParam(int aDimension, int aLength, String aType)
        {
            Element wRoot = pDocument.getDocumentElement();
            Element wParam = pDocument.createElement("PARAM");
            wParam.setAttribute("rank", String.valueOf(wRoot.getChildNodes().getLength() + 1));
            wParam.setAttribute("dim", String.valueOf(aDimension));
            wParam.setAttribute("length", String.valueOf(aLength));
            wParam.setAttribute("type", aType);
            wRoot.appendChild(wParam);
            return wParam::setTextContent;
        }

        public Document getDocument()
        {
            return pDocument;
        }
    }
}
