// Stand-in for Google Mobile Ads' LoadAdError: the error every stand-in load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** What every stand-in load reports; 3 is the SDK's ERROR_CODE_NO_FILL. */
    public static final LoadAdError NO_FILL = new LoadAdError( 3, "No fill." );

    public LoadAdError(int code, String message) {
        super( code, message );
    }
}
