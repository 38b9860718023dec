/*
 * Logs a created session description with its type, and each successful set, under the caller's
 * tag. Subclasses override these callbacks to act on the results.
 */
package rtc;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class SdpObserverAdapter implements SdpObserver {
    private final String tag;

    public SdpObserverAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "onCreateSuccess " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }
}
