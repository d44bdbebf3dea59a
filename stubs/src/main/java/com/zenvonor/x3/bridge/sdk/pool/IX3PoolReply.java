// Stand-in for the Bridge SDK's pool reply (the real SDK is not available): called members only.
package com.zenvonor.x3.bridge.sdk.pool;

public interface IX3PoolReply
{
    IX3SpgmResult getSpgmResult();

    interface IX3SpgmResult
    {
        String getXml();
    }
}
