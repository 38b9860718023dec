// Stand-in for OneSignal's push SDK: no push service here, so nothing registers.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }
}
