// Stand-in for the Bridge server, which is not available: when the stubs bundle starts, it reads
// the Bridge settings file named by the framework property x3.bridge.settings and registers the
// configuration and pool services of the SDK.
package com.zenvonor.x3.bridge.server;

import com.zenvonor.x3.bridge.sdk.services.IX3ServiceConfig;
import com.zenvonor.x3.bridge.sdk.services.IX3ServicePool;

import java.io.File;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public final class BridgeActivator implements BundleActivator
{
    public void start(BundleContext aContext) throws Exception
    {
        BridgeConfig wConfig = new BridgeConfig(new File(aContext.getProperty("x3.bridge.settings")));
        aContext.registerService(IX3ServiceConfig.class, wConfig, null);
        aContext.registerService(IX3ServicePool.class, new BridgePool(wConfig), null);
    }

    public void stop(BundleContext aContext)
    {
    }
}
