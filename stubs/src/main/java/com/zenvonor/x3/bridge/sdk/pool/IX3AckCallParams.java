// Stand-in for the Bridge SDK's sub-program parameters (the real SDK is not available): called members only.
package com.zenvonor.x3.bridge.sdk.pool;

import org.w3c.dom.Document;

public interface IX3AckCallParams
{
    /** Adds the next parameter, in call order. */
    IX3AckCallParam addParam(int aDimension, int aLength, String aType);

    /** The sub-program id and its parameters with their data. */
    Document getDocument();
}
