/*
 * Adds the console commands getconfig and its short form conf, which print the bridge-wide
 * configuration read from the SDK config service. This covers language, trace host, proxy and SMTP
 * settings, and data and log folders. Both commands go through _getconfig, which either prints
 * detailed help or logs the command line and calls dumpConfig. Proxy and SMTP passwords pass
 * through maskSecret before being written. getHelp builds the summary block for this command
 * group.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands;

import com.zenvonor.x3.bridge.sdk.base.X3CommandConsoleBase;
import com.zenvonor.x3.bridge.sdk.services.IX3ServiceConfig;
import com.zenvonor.x3.bridge.sdk.services.X3ServiceProvider;

import java.util.ArrayList;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.osgi.framework.BundleContext;

public class CommandConsoleConfig extends X3CommandConsoleBase
{
	private static final String TITLE_METHOD_CONFIG = "getconfig (conf)";
	private static final String TEXT_METHOD_CONFIG = "Returns current configuration.";
	private static final String DETAILLED_METHOD_CONFIG = "This command doesn't need parameters.";
	
	/**
	 * Set anew at the start of each dumpConfig call and read nowhere else.
	 */
	private IX3ServiceConfig pServiceConfig = null;
	
    //Constructor :
    public CommandConsoleConfig(BundleContext aContext)
    {
    }
    
    /**
     * Calls _getconfig()
     *
     * @param aInterpreter command line values added
     * @return Always true
     * @throws Exception
     */
    public boolean _conf(CommandInterpreter aInterpreter) throws Exception
	{
    	// The console exposes each public method whose name starts with an underscore as a
    	// command, so this makes conf a short form of getconfig.
    	return _getconfig(aInterpreter);
	}
    
    /**
     * Prints the current configuration, or the detailed help if asked
     *
     * @param aInterpreter command line values added
     * @return Always true
     * @throws Exception
     */
	public boolean _getconfig(CommandInterpreter aInterpreter) throws Exception
	{
		setInterpreter(aInterpreter);
		ArrayList<String> wArgs = buildArgs(aInterpreter);
		
		// A help request prints the three help strings and skips the dump. Any other arguments are
		// logged but otherwise ignored.
		if (isHelpAsked(wArgs))
	        printText( getDetailedHelp(TITLE_METHOD_CONFIG,
	                                    TEXT_METHOD_CONFIG,
	                                    DETAILLED_METHOD_CONFIG) );
	    else
	    {
	        logWriteCommand( TITLE_METHOD_CONFIG );
	        
	        logWrite( cmdeArgs2String( wArgs ) );
	      	dumpConfig();
	    }
	    // True is returned even when the dump failed, because dumpConfig catches its own
	    // exceptions.
	    return true;
	}
	
    /**
     * Writes items of the service configuration
     */
	private void dumpConfig() throws Exception
	{
		try
		{
	        // If the lookup or any getter throws, the dump stops at that point. Lines already
	        // written stay in the log, the stack trace is printed and the command still completes.
	        pServiceConfig = X3ServiceProvider.getServiceConfig();
	        //bridge infos :
	        logWrite("BridgeInfos :");
	        logWrite("\tLang=[%s]",pServiceConfig.getLang());
			// The trace host is read by its raw property key rather than through a typed getter.
			logWrite("\tTrace server host=[%s]", pServiceConfig.getProperty("runtime.bundle_main.trace.server.host") );
			
			//proxy infos :
	        logWrite("ProxyInfos :");
	        logWrite("\tProxyHost=[%s]",pServiceConfig.getProxyInfos().getProxyHost());
	        logWrite("\tProxyPort=[%s]",pServiceConfig.getProxyInfos().getProxyPort());
	        logWrite("\tProxyLogin=[%s]",pServiceConfig.getProxyInfos().getProxyLogin());
	        logWrite("\tProxyPassword=[%s]",maskSecret(pServiceConfig.getProxyInfos().getProxyPassword()));
	        //smtp server infos :
	        logWrite("SmtpServerInfos :");
	        logWrite("\tSmtpServerHost=[%s]",pServiceConfig.getSmtpServerInfos().getSmtpServerHost());
	        logWrite("\tSmtpServerPort=[%s]",pServiceConfig.getSmtpServerInfos().getSmtpServerPort());
	        logWrite("\tSmtpServerLogin=[%s]",pServiceConfig.getSmtpServerInfos().getSmtpServerLogin());
	        logWrite("\tSmtpServerPassword=[%s]",maskSecret(pServiceConfig.getSmtpServerInfos().getSmtpServerPassword()));

	        //containing bundle config/extends/logs/data files
	        logWrite("PathInfos :");
	        logWrite("\tDataDir=[%s]",pServiceConfig.getInstallDataDir());
	        logWrite("\tExtendsLogsDir=[%s]",pServiceConfig.getExtendsLogsDir());
	        logWrite("\tExtendsDataDir=[%s]",pServiceConfig.getExtendsDataDir());
		}
		catch (Exception e){ e.printStackTrace(); }
	}

	// Passwords are never written in clear to the log
	private static Object maskSecret(Object aSecret)
	{
		// Null is kept as it is, so an unset password can still be told apart from a set one.
		// Every non-null value becomes the same eight asterisks, which hides its length as well.
		return aSecret == null ? null : "********";
	}

    public String getHelp() 
    {
    	// Builds a title from the class's simple name, then one entry for getconfig, with new-line
    	// entries around it.
    	StringBuilder wSB = new StringBuilder();
        addTitleHelpInSB( wSB, this.getClass().getSimpleName() );
        addNewLineHelpInSB( wSB );
        addOneCmdHelpInSB( wSB, TITLE_METHOD_CONFIG, TEXT_METHOD_CONFIG );
        addNewLineHelpInSB( wSB );
        return wSB.toString();
    }
    public boolean yesIAmAnExtCommand()
    {
        return true;
    }
}
