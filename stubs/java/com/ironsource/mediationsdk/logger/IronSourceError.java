// Stand-in for IronSource's IronSourceError (the stand-in SDK never fills; the code is unused).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    public IronSourceError(int errorCode, String errorMessage) {
    }
}
