// Stand-in for the Bridge server's pools of connections to the X3 application servers, which are
// not available: the pools and their entries come from the Bridge settings (pools=ID,...;
// pool.ID.solution, .alias, .folder, .entries=ENTRY,...). A request goes to the entry of the pool
// that has served the fewest; it runs no sub-program and answers XML made from the request.
package com.zenvonor.x3.bridge.server;

import com.zenvonor.x3.bridge.sdk.pool.IX3CallInformations;
import com.zenvonor.x3.bridge.sdk.pool.IX3PoolReply;
import com.zenvonor.x3.bridge.sdk.services.IX3ServiceConfig;
import com.zenvonor.x3.bridge.sdk.services.IX3ServicePool;

import java.io.StringWriter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class BridgePool implements IX3ServicePool
{
    private final IX3ServiceConfig pConfig;
    /** Requests served, by "pool/entry". */
    private final Map<String, Integer> pServed = new ConcurrentHashMap<>();

    BridgePool(IX3ServiceConfig aConfig)
    {
        pConfig = aConfig;
    }

    private List<String> getList(String aKey)
    {
        String wValue = pConfig.getProperty(aKey);
        return wValue == null ? List.of() : List.of(wValue.split("\\s*,\\s*"));
    }

    /** The settings prefix of a known pool. */
    private String getPoolKey(String aPoolId) throws Exception
    {
        if (!getPoolIds().contains(aPoolId))
            throw new Exception("Unknown pool [" + aPoolId + "]");
        return "pool." + aPoolId + ".";
    }

    /** The settings prefix of the pool of a known entry. */
    private String getPoolKey(String aPoolId, String aEntryId) throws Exception
    {
        if (!getPoolEntriesIds(aPoolId).contains(aEntryId))
            throw new Exception("Unknown entry [" + aEntryId + "] of pool [" + aPoolId + "]");
        return getPoolKey(aPoolId);
    }

    private int getServed(String aPoolId, String aEntryId)
    {
        return pServed.getOrDefault(aPoolId + "/" + aEntryId, 0);
    }

    public List<String> getPoolIds()
    {
        return getList("pools");
    }

    public List<String> getPoolEntriesIds(String aPoolId) throws Exception
    {
        return getList(getPoolKey(aPoolId) + "entries");
    }

    public String getPoolSolution(String aPoolId, String aEntryId) throws Exception
    {
        return pConfig.getProperty(getPoolKey(aPoolId, aEntryId) + "solution");
    }

    public String getPoolFolder(String aPoolId, String aEntryId) throws Exception
    {
        return pConfig.getProperty(getPoolKey(aPoolId, aEntryId) + "folder");
    }

    public String getPoolEntriesInfo(String aPoolId, String aEntryId) throws Exception
    {
        String wKey = getPoolKey(aPoolId, aEntryId);
        return String.format("Entry %s of pool %s (alias %s) : solution %s, folder %s", aEntryId, aPoolId,
            pConfig.getProperty(wKey + "alias"), pConfig.getProperty(wKey + "solution"), pConfig.getProperty(wKey + "folder"));
    }

    public String getPoolEntriesSimpleState(String aPoolId, String aEntryId) throws Exception
    {
        getPoolKey(aPoolId, aEntryId);
        return "READY";
    }

    public String getPoolEntriesFullState(String aPoolId, String aEntryId) throws Exception
    {
        return getPoolEntriesSimpleState(aPoolId, aEntryId) + ", " + getServed(aPoolId, aEntryId) + " request(s) served";
    }

    public int getPoolNbEntries(String aPoolId, String aEntryId) throws Exception
    {
        getPoolKey(aPoolId, aEntryId);
        return getPoolEntriesIds(aPoolId).size();
    }

    public IX3PoolReply execPoolRequest(String aSolution, IX3CallInformations aInfos, Element aParams) throws Exception
    {
        for (String wPoolId : getPoolIds())
        {
            String wKey = getPoolKey(wPoolId);
            if (Objects.equals(aSolution, pConfig.getProperty(wKey + "solution"))
                && Objects.equals(aInfos.getPoolAlias(), pConfig.getProperty(wKey + "alias")))
            {
                String wEntryId = getPoolEntriesIds(wPoolId).stream()
                    .min(Comparator.comparingInt(wId -> getServed(wPoolId, wId))).orElseThrow();
                pServed.merge(wPoolId + "/" + wEntryId, 1, Integer::sum);

                Document wDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element wResult = wDoc.createElement("RESULT");
                wResult.setAttribute("spgmId", aInfos.getSpgmId());
                wResult.setAttribute("pool", wPoolId);
                wResult.setAttribute("entry", wEntryId);
                wResult.appendChild(wDoc.importNode(aParams, true));
                wDoc.appendChild(wResult);
                StringWriter wXml = new StringWriter();
                Transformer wTransformer = TransformerFactory.newInstance().newTransformer();
                wTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                wTransformer.transform(new DOMSource(wDoc), new StreamResult(wXml));
                String wText = wXml.toString();
                // The reply and its sub-program result, as the lambdas of their one method each.
                return () -> () -> wText;
            }
        }
        throw new Exception("No pool of solution [" + aSolution + "] and alias [" + aInfos.getPoolAlias() + "]");
    }
}
