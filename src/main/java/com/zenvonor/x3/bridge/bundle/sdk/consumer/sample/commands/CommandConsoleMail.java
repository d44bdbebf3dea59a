/*
 * Adds the console commands sendmail and its short form sm, which send a fixed HTML test message
 * through the SDK mail client to an address given on the command line. _sendmail shows detailed
 * help when help is asked for or no argument is given. Otherwise doSendMail checks the first
 * argument with isValidEmailAddress and either sends the mail or logs that the address is invalid.
 * Sender, subject and HTML body are fixed in the code, and getHelp builds the summary block for
 * this command group.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands;

import com.zenvonor.x3.bridge.sdk.base.X3CommandConsoleBase;
import com.zenvonor.x3.bridge.sdk.mail.X3Mail;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.eclipse.osgi.framework.console.CommandInterpreter;

public class CommandConsoleMail extends X3CommandConsoleBase
{
	private static final String TITLE_METHOD_MAIL = "sendmail (sm)";
	private static final String TEXT_METHOD_MAIL = "Sends rich email to a receiver.";
	private static final String DETAILLED_METHOD_MAIL = "This command needs an email " +
			"address to parameter. For example : sm someone@mail.example";

    /**
     * Calls _sendmail()
     *
     * @param aInterpreter command line values added
     * @return Always true
     * @throws Exception
     */
    public boolean _sm(CommandInterpreter aInterpreter) throws Exception
	{
    	// Makes sm a short form of sendmail, since the console exposes each public
    	// underscore-prefixed method as a command.
    	return _sendmail(aInterpreter);
	}
    
    /**
     * Sends a rich email to the given address
     * 
     * @param aInterpreter Command line input/output methods
     * @return Always true
     */
	public boolean _sendmail(CommandInterpreter aInterpreter) throws Exception
	{
		setInterpreter(aInterpreter);
		ArrayList<String> wArgs = buildArgs(aInterpreter);
		
		if (isHelpAsked(wArgs))
	        printText( getDetailedHelp(TITLE_METHOD_MAIL,
	                                    TEXT_METHOD_MAIL,
	                                    DETAILLED_METHOD_MAIL) );
	    else
	    {
	        logWriteCommand( TITLE_METHOD_MAIL );
	        logWrite( cmdeArgs2String( wArgs ) );
	        // An empty argument list prints the help rather than sending anything.
	        if (wArgs.size() != 0)
	        	doSendMail( wArgs );
	        else
	        	printText( getDetailedHelp(TITLE_METHOD_MAIL,
                        TEXT_METHOD_MAIL,
                        DETAILLED_METHOD_MAIL));
	    }
	    return true;
	}

	/** Sending mail to its destination
	 * 
	 * @param aArgs email address
	 * @exception Exception 
	 */
	private void doSendMail(ArrayList<String> aArgs) throws Exception
	{
		// Only the first argument is used, and extra ones are ignored.
		String wMailAddress = aArgs.get(0);
		if (isValidEmailAddress(wMailAddress))
		{
			logWrite("Sending email to " + wMailAddress);
			X3Mail wMail = new X3Mail();
			// The sender is fixed in code here, while Sample reads its sender from the bundle
			// configuration.
			wMail.setFrom("unknow@mail.example");
			wMail.addTo(wMailAddress);
			wMail.setHtmlText(getHtmlSample());
			wMail.setSubject("Email sent by bundle com.zenvonor.x3.bridge.bundle.sdk.consumer.sample"
								+ " from Bridge SDK Client");
			// Send failures are not caught and reach the console through _sendmail. The returned
			// date is logged only when sending succeeds.
			Date wDate = wMail.send();
			logWrite("Email was successfully sent at " + wDate + " to " + wMailAddress + " .");
		}
		else
		{
			logWrite("Email address " + wMailAddress + " is invalid !");
		}
	}

	/** Assigning a rich text to mail
	 * 
	 * @return rich text
	 * @throws Exception 
	 */
	private String getHtmlSample() throws Exception
	{
		// Builds one fixed HTML document by concatenation. Its meta tag declares ISO-8859-1, and
		// its inline style sheet sets the font and element colours.
		String wHtmlContent = "<html>" +
		"<head>"+
		   "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"></meta>";
		   wHtmlContent += "<title>Test email</title>";
		   wHtmlContent += "<style type=\"text/css\" media=\"all\">";
		   wHtmlContent += "body{font-family:verdana;font-size:10pt}";
		   wHtmlContent += "h1{color:red;}";
		   wHtmlContent += "p{color:green;margin-top:4px;margin-left:50px;}";
		   wHtmlContent += "span{color:blue;}";
		   wHtmlContent += "</style>";
		   wHtmlContent += "</head>";
		   wHtmlContent += "<body>";
		   wHtmlContent += "<h1>HTML Message :</h1>";
		   wHtmlContent += "<p>Message sent by bundle sdk.consumer.sample"
		   							+ " from Bridge SDK Client</p>";
		   wHtmlContent += "<hr/>";
		   wHtmlContent += "</body>";
		   wHtmlContent += "</html>";
		return wHtmlContent;
	}
	
	/** Check whether email address is syntaxically valid
	 * 
	 * @param aEmailAddress given address
	 * @return true or false as result
	 */
	private static boolean isValidEmailAddress(String aEmailAddress)
	{
		
	   // Null is rejected before any parsing.
	   if (aEmailAddress == null) 
		   return false;
	   
	   boolean result = true;
	   try 
	   {
		  // The InternetAddress constructor throws AddressException for text it cannot parse, and
		  // the catch turns that into false. An address that parses must also pass
		  // hasNameAndDomain.
		  new InternetAddress(aEmailAddress);
	      
		  if ( !hasNameAndDomain(aEmailAddress) ) 
	         result = false;
	   } 
	   catch (AddressException ex) 
	   {
	      result = false;
	   }
	   return result;
	}
	
	/** Check email address contains name and domain
	 * 
	 * @param aEmailAddress given address
	 * @return True of False as result
	 */
	private static boolean hasNameAndDomain(String aEmailAddress) 
	{
	   // split drops trailing empty strings, so a@ gives one token and fails the length check.
	   // @host gives an empty first token, and a@b@c gives three tokens. Only a single @ with text
	   // on both sides passes.
	   String[] tokens = aEmailAddress.split("@");
	   return tokens.length == 2 && !tokens[0].isEmpty() && !tokens[1].isEmpty();
	}
	
    public String getHelp() 
    {
    	// Same summary layout as the other command classes, with sendmail as its only entry.
    	StringBuilder wSB = new StringBuilder();
        addTitleHelpInSB( wSB, this.getClass().getSimpleName() );
        addNewLineHelpInSB( wSB );
        addOneCmdHelpInSB( wSB, TITLE_METHOD_MAIL, TEXT_METHOD_MAIL );
        addNewLineHelpInSB( wSB );
        return wSB.toString();
    }
    public boolean yesIAmAnExtCommand()
    {
        return true;
    }
}
