// Stand-in for Google Mobile Ads' LoadAdError: the error every stand-in load reports.
package com.google.android.gms.ads;

public class LoadAdError {

    /** What every stand-in load reports; 3 is the SDK's ERROR_CODE_NO_FILL. */
    public static final LoadAdError NO_FILL = new LoadAdError( 3, "No fill." );

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
