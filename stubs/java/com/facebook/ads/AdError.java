// Stand-in for Meta Audience Network's AdError.
package com.facebook.ads;

public class AdError {

    /** What every stand-in load reports; 1001 is the SDK's NO_FILL code. */
    public static final AdError NO_FILL = new AdError( 1001, "No Fill" );

    public AdError(int errorCode, String errorMessage) {
    }
}
