// Stand-in for the Bridge SDK's activity logger base class (the real SDK is not available): called
// members only. It writes to activity.log in the bundle's logs dir.
package com.zenvonor.x3.bridge.sdk.base;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public abstract class X3ActivityLoggerBase
{
    private final PrintWriter pWriter;

    protected X3ActivityLoggerBase(X3ActivatorBase aActivator) throws Exception
    {
        File wDir = aActivator.getBundleLogsDir();
        wDir.mkdirs();
        pWriter = new PrintWriter(new FileWriter(new File(wDir, "activity.log"), true), true);
    }

    public void logInfo(Object aSource, String aMethod, String aText)
    {
        pWriter.printf("%tF %<tT INFO %s.%s : %s%n", new Date(), aSource.getClass().getSimpleName(), aMethod, aText);
    }

    public void dispose()
    {
        pWriter.close();
    }
}
