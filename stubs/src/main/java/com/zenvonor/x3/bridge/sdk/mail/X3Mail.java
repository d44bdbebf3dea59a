// Stand-in for the Bridge SDK's mail class (the real SDK is not available): called members only.
// It sends with javax.mail through the SMTP server of the Bridge settings.
package com.zenvonor.x3.bridge.sdk.mail;

import com.zenvonor.x3.bridge.sdk.services.IX3ServiceConfig.IX3SmtpServerInfos;
import com.zenvonor.x3.bridge.sdk.services.X3ServiceProvider;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class X3Mail
{
    private final IX3SmtpServerInfos pSmtp;
    private final MimeMessage pMessage;

    public X3Mail() throws Exception
    {
        pSmtp = X3ServiceProvider.getServiceConfig().getSmtpServerInfos();
        Properties wProps = new Properties();
        wProps.put("mail.smtp.host", pSmtp.getSmtpServerHost());
        wProps.put("mail.smtp.port", pSmtp.getSmtpServerPort());
        wProps.put("mail.smtp.auth", String.valueOf(pSmtp.getSmtpServerLogin() != null));
        pMessage = new MimeMessage(Session.getInstance(wProps));
    }

    public void setFrom(String aAddress) throws Exception
    {
        pMessage.setFrom(new InternetAddress(aAddress));
    }

    public void addTo(String aAddress) throws Exception
    {
        pMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(aAddress));
    }

    public void setSubject(String aSubject) throws Exception
    {
        pMessage.setSubject(aSubject);
    }

    public void setText(String aText) throws Exception
    {
        pMessage.setText(aText, "UTF-8");
    }

    public void setHtmlText(String aHtml) throws Exception
    {
        pMessage.setText(aHtml, "UTF-8", "html");
    }

    /** Sends the mail and returns the date it was sent. */
    public Date send() throws Exception
    {
        Date wDate = new Date();
        pMessage.setSentDate(wDate);
        // javax.mail finds its providers and content handlers through the context class loader.
        Thread wThread = Thread.currentThread();
        ClassLoader wLoader = wThread.getContextClassLoader();
        wThread.setContextClassLoader(Session.class.getClassLoader());
        try
        {
            Transport.send(pMessage, pSmtp.getSmtpServerLogin(), pSmtp.getSmtpServerPassword());
        }
        finally
        {
            wThread.setContextClassLoader(wLoader);
        }
        return wDate;
    }
}
