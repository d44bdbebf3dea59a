/*
 * Adds the console command shttpget, which fetches a URL with the SDK HTTP client and writes the
 * response's status, encoding, length and body text. _shttpget shows the detailed help when help
 * is asked for or no argument is given, and otherwise hands the arguments to doHttpGet. getHelp
 * builds the summary block for this command.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands;

import com.zenvonor.x3.bridge.sdk.base.X3CommandConsoleBase;
import com.zenvonor.x3.bridge.sdk.httpclient.X3HttpClient;
import com.zenvonor.x3.bridge.sdk.httpclient.X3HttpResponse;

import java.util.ArrayList;

import org.eclipse.osgi.framework.console.CommandInterpreter;

public class CommandConsoleHttp extends X3CommandConsoleBase
{
	private static final String TITLE_METHOD_HTTPGET = "shttpget";
	private static final String TEXT_METHOD_HTTPGET = "Sends HTTP Request with GET method.";
	private static final String DETAILLED_METHOD_HTTPGET = "This command needs a valid URL to " +  
			"parameter. For example : shttpget http://www.site.example";

	/**Http Get Method*/
    public boolean _shttpget(CommandInterpreter aInterpreter) throws Exception
	{
		setInterpreter(aInterpreter);
		ArrayList<String> wArgs = buildArgs(aInterpreter);
		
		if (isHelpAsked(wArgs))
	        printText( getDetailedHelp(TITLE_METHOD_HTTPGET,
	                                    TEXT_METHOD_HTTPGET,
	                                    DETAILLED_METHOD_HTTPGET) );
	    else
	    {
	        logWriteCommand( TITLE_METHOD_HTTPGET );
	        logWrite( cmdeArgs2String( wArgs ) );
	        // With no URL the detailed help is printed instead, so the client is never called
	        // without an argument.
	        if (wArgs.size() != 0)
	        	doHttpGet( wArgs );
	        else
	        	printText( getDetailedHelp(TITLE_METHOD_HTTPGET,
                        TEXT_METHOD_HTTPGET,
                        DETAILLED_METHOD_HTTPGET) );
	    }
	    return true;
	}
    
    /**
     * Gets information using HTTP protocol
     * 
     * @param aArgs Command arguments, the first one is the URL
     * @exception Exception
     */
	private void doHttpGet(ArrayList<String> aArgs) throws Exception
	{
		// Only the first argument is used as the URL, and further ones are ignored. Errors from
		// the client are not caught and pass out of _shttpget to the console.
		String wUrlAddress = aArgs.get(0);
		logWrite("Sending HTTP GET Request to " + wUrlAddress);
		X3HttpClient wHttpClient = new X3HttpClient();
		X3HttpResponse wHttpResp = wHttpClient.get(wUrlAddress);
		// Reached only after get returned a response, whatever its status code.
		logWrite("Request was successfully sent to " + wUrlAddress + " .");
		logWrite("Status : " + wHttpResp.getStatusCode());
		logWrite("Content encoding : " + wHttpResp.getContentEncoding());
		logWrite("Content length : " + wHttpResp.getContentLength());
		// The whole body text is written in one log line.
		logWrite("Content text : " + wHttpResp.getText());
	}

    public String getHelp() 
    {
    	StringBuilder wSB = new StringBuilder();
        addTitleHelpInSB( wSB, this.getClass().getSimpleName() );
        addNewLineHelpInSB( wSB );
        addOneCmdHelpInSB( wSB, TITLE_METHOD_HTTPGET, TEXT_METHOD_HTTPGET );
        addNewLineHelpInSB( wSB );
        return wSB.toString();
    }
    public boolean yesIAmAnExtCommand()
    {
        return true;
    }
}
