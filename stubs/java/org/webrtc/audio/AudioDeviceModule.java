// Stand-in for WebRTC's AudioDeviceModule (the audio I/O of a device, none here).
package org.webrtc.audio;

public interface AudioDeviceModule {
}
