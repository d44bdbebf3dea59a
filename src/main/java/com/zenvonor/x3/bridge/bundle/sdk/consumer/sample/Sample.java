/*
 * Runs an end-to-end test of the bridge SDK. It reads X3 login and mail settings from the bundle
 * configuration, calls an X3 sub-program through the SDK pool service with two decimal strings,
 * and mails the XML result of that call. Instances can only be built while the bundle is started:
 * the field initializers go through ActivatorSample.getDefault(), which is null before start and
 * after stop. execCompleteTest sets the order, calling callX3Spgm first and then sendMail with its
 * reply.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample;

import com.zenvonor.x3.bridge.sdk.logging.IX3Logger;
import com.zenvonor.x3.bridge.sdk.mail.X3Mail;
import com.zenvonor.x3.bridge.sdk.pool.IX3AckCallParam;
import com.zenvonor.x3.bridge.sdk.pool.IX3AckCallParams;
import com.zenvonor.x3.bridge.sdk.pool.IX3CallInformations;
import com.zenvonor.x3.bridge.sdk.pool.IX3PoolReply;
import com.zenvonor.x3.bridge.sdk.pool.X3RequestParamsFactory;

import java.util.Date;

public class Sample
{
    /**
     * Field initializers run before the constructor body, so pConfig is already set when
     * getConfigInfos reads from it. The casts expect the objects that ActivatorSample.start passes
     * to setBundleConfig and setBundleActivityLogger.
     */
    private IX3Logger pLogger = ActivatorSample.getDefault().getBundleLogger();
    private ActivityLoggerSample pActivityLogger = (ActivityLoggerSample)ActivatorSample.getDefault().getBundleActivityLogger();
    private ConfigSample pConfig = (ConfigSample)ActivatorSample.getDefault().getBundleConfig();
    
    //x3 vars
    private String X3_ID;
    private String X3_LANG;
    private String X3_PASS;
    private String X3_GROUPALIAS;
    private String X3_SOLUTION;
    
    //mail vars
    private String MAIL_TO;
    private String MAIL_FROM;
    private String MAIL_SUBJECT;

    /*******************************************************************
     ** Create instance...
     ********************************************************************/
    Sample()
    {
        // Settings are copied into fields once, here, so later changes to the configuration are
        // not seen by this instance.
        getConfigInfos();
    }
	
    private void getConfigInfos()
    {
    	// Each key is looked up as written. The solution, pool alias, user, language and password
    	// go to callX3Spgm, and the three mail values go to execCompleteTest.
    	X3_SOLUTION = pConfig.getParam("sample.x3.solution");
    	X3_GROUPALIAS = pConfig.getParam("sample.x3.groupalias");
    	X3_ID = pConfig.getParam("sample.x3.user.id");
    	X3_LANG = pConfig.getParam("sample.x3.lang");
    	X3_PASS = pConfig.getParam("sample.x3.user.password");
    	
    	MAIL_TO  = pConfig.getParam("sample.mail.recipient");
    	MAIL_FROM  = pConfig.getParam("sample.mail.sender");
    	MAIL_SUBJECT  = pConfig.getParam("sample.mail.subject");
    }
    
    /**
     * Gives callers outside this package a way to create an instance, since the constructor has
     * package access.
     */
    public static Sample newSample()
	{
		return new Sample();
	}
    
    public String execCompleteTest() throws Exception
    {
    	// callX3Spgm and sendMail pass their failures on, so "OK" means the result was mailed.
    	IX3PoolReply wReply = callX3Spgm( "2.22", "3.33" );
    	// The mail body is the XML of the sub-program result taken from the pool reply.
    	sendMail( MAIL_FROM, MAIL_TO, MAIL_SUBJECT, wReply.getSpgmResult().getXml() );
    	pLogger.log( "OK" );
    	return "OK";
    }
    
    
    /**
     * Failures are printed to standard error and thrown again to execCompleteTest.
     */
    private void sendMail(String aSender, String aRecipient, String aSubject, String aContent) throws Exception
    {
    	try
    	{
    		// Each step is followed by an activity log entry, so the log shows how far the message
    		// got before any failure.
    		pActivityLogger.logInfo(this, "sendMail", "Begin sending email...");
    		X3Mail wMailCli = new X3Mail();
    		pActivityLogger.logInfo(this, "sendMail", "X3Mail Object has been instanciated : " + wMailCli.toString());

			wMailCli.setSubject( aSubject );
    		pActivityLogger.logInfo(this, "sendMail", "Add a subject : Subject[" + aSubject + "]"); 
			wMailCli.setFrom( aSender ); 
    		pActivityLogger.logInfo(this, "sendMail", "Add a sender : Sender[" + aSender + "]"); 
			wMailCli.addTo( aRecipient ); 
    		pActivityLogger.logInfo(this, "sendMail", "Add a recipient : Recipient[" + aRecipient + "]"); 
			wMailCli.setText( aContent );
    		pActivityLogger.logInfo(this, "sendMail", "Add text content : Content[" + aContent + "]"); 
			// The date returned by send is what the next entry reports.
			Date wDate = wMailCli.send();
    		pActivityLogger.logInfo(this, "sendMail", "Message sent on " + wDate.toString() + "!");
    	} 
		catch (Exception e) { e.printStackTrace(); throw e; }
    }
    
    /*This function parametrs will be x3 spgm's parms*/
    private IX3PoolReply callX3Spgm(String firstParam, String secondParam) throws Exception
    {
		try
		{
    		pActivityLogger.logInfo(this, "callX3Spgm", "Begin calling X3 sub program...");

			//declaring variables
			IX3CallInformations wCallRemoteInfos;
			IX3AckCallParams w4GLSpgmParams;
	
			//get an instance of the information bean
	        wCallRemoteInfos = X3RequestParamsFactory.newX3CallInformations();
	        wCallRemoteInfos.setCodeUser( X3_ID );
	        wCallRemoteInfos.setLang( X3_LANG );
	        wCallRemoteInfos.setPassword( X3_PASS );
	        wCallRemoteInfos.setPoolAlias( X3_GROUPALIAS );
	        // The parameter list below is created from this same sub-program id, so the two stay
	        // in step.
	        wCallRemoteInfos.setSpgmId( "QLFWSADD:ADDDECIMAL" );
	        wCallRemoteInfos.setRequestId( "0" );
    		pActivityLogger.logInfo(this, "callX3Spgm", "X3CallInformations Object has been instanciated : " + wCallRemoteInfos.toString());

			//get an instance of the parms
	        w4GLSpgmParams = X3RequestParamsFactory.newX3AckCallParams(wCallRemoteInfos.getSpgmId());
			// Parameters are added in order with the same arguments 1, 0 and DCB. The first two
			// carry the strings passed in, for example 2.22 and 3.33 from execCompleteTest, and a
			// third is added with no data set.
			IX3AckCallParam wParam = w4GLSpgmParams.addParam(1, 0, "DCB");//to add the first parameter
			wParam.setData( firstParam );//firstParam
			wParam = w4GLSpgmParams.addParam(1, 0, "DCB");//to add the second parameter
			wParam.setData( secondParam );//secondParam
			wParam = w4GLSpgmParams.addParam(1, 0, "DCB");
			
			// The request goes to the pool service under the configured solution, with the root
			// element of the parameters' DOM document as payload. The pool's reply is returned to
			// execCompleteTest.
			return ActivatorSample.getDefault().getServicePool().execPoolRequest( X3_SOLUTION, wCallRemoteInfos, w4GLSpgmParams.getDocument().getDocumentElement());
		} 
		catch (Exception e) {e.printStackTrace(); throw e; }
    }
}
