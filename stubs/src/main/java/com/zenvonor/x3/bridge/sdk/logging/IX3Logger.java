// Stand-in for the Bridge SDK's logger interface (the real SDK is not available): called members only.
package com.zenvonor.x3.bridge.sdk.logging;

public interface IX3Logger
{
    /** Writes aText as it is. */
    void log(String aText);

    /** Writes String.format(aFormat, aArgs). */
    void log(String aFormat, Object... aArgs);
}
