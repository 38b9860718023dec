// Stand-in for WebRTC's Camera1Enumerator: one "front" and one "back" camera, no device behind them.
package org.webrtc;

import android.content.Context;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{"front", "back"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "front".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(final String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer() {
            String current = deviceName;

            @Override
            public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
            }

            @Override
            public void stopCapture() throws InterruptedException {
            }

            @Override
            public boolean isScreencast() {
                return false;
            }

            @Override
            public void dispose() {
            }

            // Reports the switch at once on the caller's thread, whereas WebRTC's capturer
            // switches on its camera thread and reports from there.
            @Override
            public void switchCamera(CameraSwitchHandler switchEventsHandler) {
                current = isFrontFacing(current) ? "back" : "front";
                if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(isFrontFacing(current));
            }
        };
    }
}
