// Stand-in for the Bridge SDK's call informations (the real SDK is not available): called members only.
package com.zenvonor.x3.bridge.sdk.pool;

public interface IX3CallInformations
{
    void setCodeUser(String aCodeUser);
    void setLang(String aLang);
    void setPassword(String aPassword);
    void setPoolAlias(String aPoolAlias);
    void setSpgmId(String aSpgmId);
    void setRequestId(String aRequestId);

    String getPoolAlias();
    String getSpgmId();
}
