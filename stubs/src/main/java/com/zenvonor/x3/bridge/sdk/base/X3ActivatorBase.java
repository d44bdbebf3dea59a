// Stand-in for the Bridge SDK's bundle activator base class (the real SDK is not available): called
// members only. Its log is the file bundle.log in the bundle's logs dir.
package com.zenvonor.x3.bridge.sdk.base;

import com.zenvonor.x3.bridge.sdk.logging.IX3Logger;
import com.zenvonor.x3.bridge.sdk.services.X3ServiceProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Date;

import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class X3ActivatorBase implements BundleActivator, IX3Logger
{
    private final String pBundleName;
    private BundleContext pBundleContext;
    private IX3Logger pBundleLogger;
    private X3ConfigBase pBundleConfig;
    private X3ActivityLoggerBase pBundleActivityLogger;

    protected X3ActivatorBase(String aBundleName)
    {
        pBundleName = aBundleName;
    }

    public String getBundleName() { return pBundleName; }
    public BundleContext getBundleContext() { return pBundleContext; }
    public void setBundleContext(BundleContext aContext) { pBundleContext = aContext; }
    public IX3Logger getBundleLogger() { return pBundleLogger; }
    public void setBundleLogger(IX3Logger aLogger) { pBundleLogger = aLogger; }
    public X3ConfigBase getBundleConfig() { return pBundleConfig; }
    public void setBundleConfig(X3ConfigBase aConfig) { pBundleConfig = aConfig; }
    public X3ActivityLoggerBase getBundleActivityLogger() { return pBundleActivityLogger; }
    public void setBundleActivityLogger(X3ActivityLoggerBase aLogger) { pBundleActivityLogger = aLogger; }

    /** The bundle's own folder in the Bridge's extends data dir. */
    public File getBundleDataDir() throws Exception
    {
        return new File(X3ServiceProvider.getServiceConfig().getExtendsDataDir(), pBundleName);
    }

    /** The bundle's own folder in the Bridge's extends logs dir. */
    public File getBundleLogsDir() throws Exception
    {
        return new File(X3ServiceProvider.getServiceConfig().getExtendsLogsDir(), pBundleName);
    }

    /** Registers the commands as a CommandProvider service; they write to the bundle logger. */
    public void consoleCommandRegister(X3CommandConsoleBase aCommand)
    {
        aCommand.pLogger = pBundleLogger;
        pBundleContext.registerService(CommandProvider.class, aCommand, null);
    }

    public void log(String aText)
    {
        try
        {
            File wLog = new File(getBundleLogsDir(), "bundle.log");
            wLog.getParentFile().mkdirs();
            Files.writeString(wLog.toPath(), String.format("%tF %<tT %s%n", new Date(), aText),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void log(String aFormat, Object... aArgs)
    {
        log(String.format(aFormat, aArgs));
    }

    public void logStop(long aBundleId, String aBundleName)
    {
        log("Stopping bundle %d %s", aBundleId, aBundleName);
    }

    public void logLineEndStop()
    {
        log("-------------------- end of stop --------------------");
    }
}
