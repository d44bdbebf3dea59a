// Stand-in for the Bridge SDK's bundle configuration base class (the real SDK is not available):
// called members only. The bundle's parameters are read from config.properties in its data dir.
package com.zenvonor.x3.bridge.sdk.base;

import com.zenvonor.x3.bridge.sdk.logging.IX3Logger;

import java.io.File;
import java.io.Reader;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Properties;

public abstract class X3ConfigBase implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Properties pParams = new Properties();

    protected X3ConfigBase(IX3Logger aBundleLogger, String aBundleName, File aBundleDataDir,
        File aBundleLogsDir) throws Exception
    {
        File wFile = new File(aBundleDataDir, "config.properties");
        try (Reader wReader = Files.newBufferedReader(wFile.toPath()))
        {
            pParams.load(wReader);
        }
        aBundleLogger.log("Configuration of %s read from %s", aBundleName, wFile);
    }

    public String getParam(String aKey)
    {
        return pParams.getProperty(aKey);
    }
}
