package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample;

import com.zenvonor.x3.bridge.sdk.base.X3ActivatorBase;
import com.zenvonor.x3.bridge.sdk.base.X3ActivityLoggerBase;

/**
    Logger of the bundle's business activity.
        @see X3ActivatorBase
        @see X3ActivityLoggerBase
        
**/
public class ActivityLoggerSample extends X3ActivityLoggerBase 
{
    /**
     * Package-private, so only classes in this package, in practice the activator, create the
     * activity logger.
     */
    ActivityLoggerSample(X3ActivatorBase aActivator) throws Exception
    {
        super(aActivator);
    }
}
