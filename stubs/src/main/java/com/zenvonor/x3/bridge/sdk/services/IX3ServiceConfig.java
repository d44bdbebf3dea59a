// Stand-in for the Bridge SDK's configuration service (the real SDK is not available): called
// members only. The stand-in Bridge registers one, read from its settings file.
package com.zenvonor.x3.bridge.sdk.services;

import java.io.File;

public interface IX3ServiceConfig
{
    String getLang();

    /** A Bridge property by its key, or null. */
    String getProperty(String aKey);

    IX3ProxyInfos getProxyInfos();

    IX3SmtpServerInfos getSmtpServerInfos();

    File getInstallDataDir();

    File getExtendsLogsDir();

    File getExtendsDataDir();

    interface IX3ProxyInfos
    {
        String getProxyHost();
        String getProxyPort();
        String getProxyLogin();
        String getProxyPassword();
    }

    interface IX3SmtpServerInfos
    {
        String getSmtpServerHost();
        String getSmtpServerPort();
        String getSmtpServerLogin();
        String getSmtpServerPassword();
    }
}
