// Stand-in for the Bridge SDK's sub-program parameter (the real SDK is not available): called members only.
package com.zenvonor.x3.bridge.sdk.pool;

public interface IX3AckCallParam
{
    void setData(String aData);
}
