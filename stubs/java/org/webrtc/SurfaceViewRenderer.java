// Stand-in for WebRTC's SurfaceViewRenderer: a SurfaceView that takes frames and shows the mirror as scaleX -1.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    // Like the real renderer it may be called from any thread; the view itself changes on its own.
    public void setMirror(final boolean mirror) {
        post(new Runnable() {
            @Override
            public void run() {
                setScaleX(mirror ? -1f : 1f);
            }
        });
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void release() {
    }

    /**
     * Frames are dropped in this stub, while WebRTC draws them.
     */
    @Override
    public void onFrame(VideoFrame frame) {
    }
}
