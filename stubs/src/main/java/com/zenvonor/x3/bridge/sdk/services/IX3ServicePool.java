// Stand-in for the Bridge SDK's pool service (the real SDK is not available): called members only.
// An unknown pool or entry id is an exception.
package com.zenvonor.x3.bridge.sdk.services;

import com.zenvonor.x3.bridge.sdk.pool.IX3CallInformations;
import com.zenvonor.x3.bridge.sdk.pool.IX3PoolReply;

import java.util.List;

import org.w3c.dom.Element;

public interface IX3ServicePool
{
    List<String> getPoolIds() throws Exception;

    List<String> getPoolEntriesIds(String aPoolId) throws Exception;

    String getPoolSolution(String aPoolId, String aEntryId) throws Exception;

    String getPoolFolder(String aPoolId, String aEntryId) throws Exception;

    String getPoolEntriesInfo(String aPoolId, String aEntryId) throws Exception;

    String getPoolEntriesSimpleState(String aPoolId, String aEntryId) throws Exception;

    String getPoolEntriesFullState(String aPoolId, String aEntryId) throws Exception;

    int getPoolNbEntries(String aPoolId, String aEntryId) throws Exception;

    /** Runs the sub-program of aInfos on the pool of solution aSolution and alias aInfos.getPoolAlias(). */
    IX3PoolReply execPoolRequest(String aSolution, IX3CallInformations aInfos, Element aParams) throws Exception;
}
