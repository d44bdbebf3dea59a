package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample;

import com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands.CommandConsoleConfig;
import com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands.CommandConsoleHttp;
import com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands.CommandConsoleMail;
import com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands.CommandConsolePool;
import com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands.CommandConsoleSample;
import com.zenvonor.x3.bridge.sdk.base.X3ActivatorBase;
import com.zenvonor.x3.bridge.sdk.services.IX3ServicePool;
import com.zenvonor.x3.bridge.sdk.services.X3ServiceProvider;

import org.osgi.framework.BundleContext;

/**
    <p>Bundle activator of the sample bundle :</p>
    <ul>
    <li>registers the bundle's console commands,</li>
    <li>creates the bundle configuration ({@link ConfigSample}),</li>
    <li>creates the bundle activity logger ({@link ActivityLoggerSample}),</li>
    <li>gives access to the pool service of the SDK.</li>
    </ul>
    <p>The activity logger can be reached with ActivatorSample.getDefault().getBundleActivityLogger()</p>

    @see X3ActivatorBase
    @see ConfigSample
    @see ActivityLoggerSample
**/
public class ActivatorSample extends X3ActivatorBase 
{
    /*******************************************************************
    ** Attributes
    ********************************************************************/
    private static ActivatorSample plugin;

    /**
     * Used both as the base-class bundle name and in the start and stop messages, so it should
     * stay equal to the bundle's symbolic name.
     */
    private static final String BUNDLE_NAME = "com.zenvonor.x3.bridge.bundle.sdk.consumer.sample"; //$NON-NLS-1$

    private ConfigSample pConfigSample;
    private ActivityLoggerSample pActivityLoggerSample;
    /*******************************************************************
     ** Create instance...
     ********************************************************************/
    public ActivatorSample() throws Exception
    {
        super(BUNDLE_NAME);
    }
    /*******************************************************************
     ** Manage LifeCycle when OSGI Framework launches / stops Bundle's Activator ...
     ********************************************************************/
    public void start(BundleContext context) throws Exception 
    {
        // Set first so that code run during the rest of start, and any later caller of
        // getDefault(), sees this instance.
        plugin = this;
        
        // Correct any missing logger :
        setBundleLogger(this);
        
        // Correct any missing context :
        setBundleContext(context);
        
        // Register bundle comands :
        doRegisterCommands();

        // Initialize bundle configuration :
        initConfig();
        
        // Initialize bundle activity logger :
        initActivityLogger();
        
        // Runs only after initActivityLogger, because the activity logger does not exist before
        // that call.
        getBundleActivityLogger().logInfo(this, "start", 
            "Bundle " + BUNDLE_NAME + " has been started.");
    }
    /*******************************************************************
     ** Resources Management
     ********************************************************************/
    private void initConfig() throws Exception
    {
        // Built from the directories the base class holds, so the bundle context must already be
        // set, which start does earlier.
        pConfigSample = new ConfigSample(this, getBundleName(), getBundleDataDir(), getBundleLogsDir());
        setBundleConfig(pConfigSample);
    }
    private void initActivityLogger() throws Exception
    {
        pActivityLoggerSample = new ActivityLoggerSample(this);
        setBundleActivityLogger(pActivityLoggerSample);
    }
    /*******************************************************************
     ** Bundle OSGI commands registering ...
     ********************************************************************/
    private void doRegisterCommands() throws Exception
    {
        // Commands are registered before the configuration and activity logger exist, so their
        // constructors must not use either one.
        log("begin doRegisterCommands");
        // Config commands :
        CommandConsoleConfig wCommandConfig = new CommandConsoleConfig(getBundleContext());
        log("start CommandConsoleConfig=[%s]", wCommandConfig.toString());
        consoleCommandRegister(wCommandConfig);
        
        // Pool commands :
        CommandConsolePool wCommandPool = new CommandConsolePool(getBundleContext());
        log("start CommandConsolePool=[%s]", wCommandPool.toString());
        consoleCommandRegister(wCommandPool);
        
        // Mail commands :
        CommandConsoleMail wCommandMail = new CommandConsoleMail();
        log("start CommandConsoleMail=[%s]", wCommandMail.toString());
        consoleCommandRegister(wCommandMail);

        // Http commands :
        CommandConsoleHttp wCommandHttp = new CommandConsoleHttp();
        log("start CommandConsoleHttp=[%s]", wCommandHttp.toString());
        consoleCommandRegister(wCommandHttp);
        
        // Sample commands :
        CommandConsoleSample wCommandSample = new CommandConsoleSample();
        // The label reads CommandConsoleSdkClient while the object is a CommandConsoleSample;
        // search the log by this label.
        log("start CommandConsoleSdkClient=[%s]", wCommandSample.toString());
        consoleCommandRegister(wCommandSample);
        log("end doRegisterCommands");
    }
    /**
        Stops the bundle : releases the configuration and the activity logger.
        @see X3ActivatorBase
    */
    public void stop(BundleContext aContext) throws Exception 
    {
        // Cleared first, so from here on getDefault() returns null and a Sample built during stop
        // fails at construction.
        plugin = null;
        
        logStop(aContext.getBundle().getBundleId(), BUNDLE_NAME);
        
        // 1= Release configuration :
        pConfigSample = null;
        
        // 2= Print stopping message :
        getBundleActivityLogger().logInfo(this, "stop", 
            "Bundle " + BUNDLE_NAME + " has been stopped.");

        // Dispose the activity logger before releasing it :
        pActivityLoggerSample.dispose();
        // The logger is still used for the stop message just above, so it is disposed and released
        // only after that message.
        pActivityLoggerSample = null;
        
        // 3=End stop bundle with a friendly line :
        logLineEndStop();
    }
    /**
     * Returns null before start and after stop; callers such as Sample dereference it without
     * checking.
     */
    public static ActivatorSample getDefault() 
    {
        return plugin;
    }


    /**
     * Goes straight to the SDK service provider and keeps no reference, so each call fetches the
     * pool service again.
     */
    public IX3ServicePool getServicePool() throws Exception
    {
    	return X3ServiceProvider.getServicePool();
    }


    
}
