// Stand-in for the Bridge server's configuration, which is not available: every value comes from
// the Bridge settings file; an empty value reads as null, a relative dir as relative to that file.
package com.zenvonor.x3.bridge.server;

import com.zenvonor.x3.bridge.sdk.services.IX3ServiceConfig;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

final class BridgeConfig implements IX3ServiceConfig, IX3ServiceConfig.IX3ProxyInfos, IX3ServiceConfig.IX3SmtpServerInfos
{
    private final Properties pSettings = new Properties();
    private final File pSettingsDir;

    BridgeConfig(File aSettingsFile) throws Exception
    {
        try (Reader wReader = Files.newBufferedReader(aSettingsFile.toPath()))
        {
            pSettings.load(wReader);
        }
        pSettingsDir = aSettingsFile.getAbsoluteFile().getParentFile();
    }

    public String getProperty(String aKey)
    {
        String wValue = pSettings.getProperty(aKey, "").trim();
        return wValue.isEmpty() ? null : wValue;
    }

    private File getDir(String aKey)
    {
        return pSettingsDir.toPath().resolve(getProperty(aKey)).normalize().toFile();
    }

    public String getLang() { return getProperty("lang"); }
    public IX3ProxyInfos getProxyInfos() { return this; }
    public IX3SmtpServerInfos getSmtpServerInfos() { return this; }
    public File getInstallDataDir() { return getDir("install.data.dir"); }
    public File getExtendsLogsDir() { return getDir("extends.logs.dir"); }
    public File getExtendsDataDir() { return getDir("extends.data.dir"); }

    public String getProxyHost() { return getProperty("proxy.host"); }
    public String getProxyPort() { return getProperty("proxy.port"); }
    public String getProxyLogin() { return getProperty("proxy.login"); }
    public String getProxyPassword() { return getProperty("proxy.password"); }

    public String getSmtpServerHost() { return getProperty("smtp.host"); }
    public String getSmtpServerPort() { return getProperty("smtp.port"); }
    public String getSmtpServerLogin() { return getProperty("smtp.login"); }
    public String getSmtpServerPassword() { return getProperty("smtp.password"); }
}
