package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample;

import com.zenvonor.x3.bridge.sdk.base.X3ConfigBase;
import com.zenvonor.x3.bridge.sdk.logging.IX3Logger;

import java.io.File;

/**
    <p>This class is the implementation of the ActivatorSample bundle configuration.</p>
    <ul>
    <li>An instance of this class is created when the bundle starts.</li>
    <li>The instance is accessible from ActivatorSample.getDefault() instance</li>
    </ul>
    
    @see ActivatorSample
    @see X3ConfigBase
**/
public class ConfigSample extends X3ConfigBase 
{
    /**
     * Kept fixed so that serialized configurations stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 7368774899001435160L;

    /**
     * Package-private; the activator creates the one instance in use, passing itself as the
     * logger.
     */
    ConfigSample(IX3Logger aBundleLogger, 
                String aBundleName, 
                File aBundleDataDir, 
                File aBundleLogsDir) throws Exception
    {
        super(aBundleLogger, aBundleName, aBundleDataDir, aBundleLogsDir);
    }
}
