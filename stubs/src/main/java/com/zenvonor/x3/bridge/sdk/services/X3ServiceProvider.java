// Stand-in for the Bridge SDK's service provider (the real SDK is not available): called members
// only. It finds the services that the Bridge registered in the OSGi service registry.
package com.zenvonor.x3.bridge.sdk.services;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public final class X3ServiceProvider
{
    private X3ServiceProvider()
    {
    }

    public static IX3ServiceConfig getServiceConfig() throws Exception
    {
        return getService(IX3ServiceConfig.class);
    }

    public static IX3ServicePool getServicePool() throws Exception
    {
        return getService(IX3ServicePool.class);
    }

    private static <T> T getService(Class<T> aClass) throws Exception
    {
        BundleContext wContext = FrameworkUtil.getBundle(X3ServiceProvider.class).getBundleContext();
        // No context while the Bridge bundle is stopped: its services are gone too.
        ServiceReference<T> wRef = wContext == null ? null : wContext.getServiceReference(aClass);
        if (wRef == null)
            throw new Exception(aClass.getSimpleName() + " is not available.");
        return wContext.getService(wRef);
    }
}
