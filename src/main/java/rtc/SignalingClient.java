/*
 * init does all the wiring. It stores the owner as listener, reads the user's name and the device
 * id, creates a fresh websocket-only socket, registers the room event handlers, then connects and
 * emits "create or join" with roomId, so roomId must be set before init is called. Incoming
 * "message" payloads go through onMessage, which dispatches plain strings by their value and JSON
 * objects by their type field. The public flags record the room's progress for the owner. close
 * sends "bye" and disconnects, and marks the disconnect as intended so that it is not reported as
 * a lost connection.
 */
package rtc;

import android.content.Context;

import com.zalrerel.livetalkapps.Constant;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Socket.io signaling for one call room: joins the room, relays "message" payloads (strings and
 * JSON objects) to the other member and hands what arrives to the Listener on the socket's thread.
 */
public class SignalingClient {

    public interface Listener {
        void onRoomUpdate(JSONObject object);

        void onEmojiReceived(JSONObject data);

        void onCameraFlagChanged(JSONObject data);

        void onUserMediaReady();

        void onAnswerReceived(JSONObject data);

        void onDisconnected(String userId);

        void onOfferReceived(JSONObject data);

        void onConnectionLost();

        void onIceCandidateReceived(JSONObject data);

        void onStartCall();

        void onMediaStarted();
    }

    /**
     * remoteReady is set on "created", and mediaReady on "joined" or "join"; offerSent is never
     * set inside this class.
     */
    public boolean remoteReady;
    public boolean offerSent;
    public boolean mediaReady;
    public String roomId;

    private Socket socket;
    private Listener listener;
    private String name;
    private String deviceId;
    /**
     * Set by close so that the disconnect that follows is not reported through onConnectionLost.
     */
    private boolean closing;

    /**
     * The bound type makes the owner both the Context for reading preferences and the Listener for
     * events.
     */
    public <T extends Context & Listener> void init(T owner) {
        listener = owner;
        name = Constant.getName(owner);
        deviceId = Constant.getAndroidId();
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        // forceNew gives each init its own connection instead of reusing a cached manager for the
        // same URL.
        options.forceNew = true;
        try {
            socket = IO.socket(Constant.getSocketUrl(), options);
        } catch (URISyntaxException e) {
            // A malformed socket URL cannot be recovered from here, so it is rethrown as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }

        socket.on("created", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                remoteReady = true;
                listener.onMediaStarted();
            }
        });
        socket.on("joined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mediaReady = true;
                listener.onUserMediaReady();
            }
        });
        socket.on("join", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mediaReady = true;
                try {
                    // The room from the event is passed on, falling back to roomId when the event
                    // carries no argument.
                    listener.onRoomUpdate(new JSONObject().put("room", args.length > 0 ? args[0] : roomId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onMessage(args[0]);
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (!closing) listener.onConnectionLost();
            }
        });
        socket.connect();
        // This is emitted right after connect; socket.io buffers emits until the connection is
        // open.
        socket.emit("create or join", roomId);
    }

    private void onMessage(Object message) {
        if ("got user media".equals(message)) {
            listener.onStartCall();
        } else if ("bye".equals(message)) {
            listener.onDisconnected(roomId);
        } else if (message instanceof JSONObject) {
            JSONObject data = (JSONObject) message;
            // optString does not throw when the type is missing, so objects with a missing or
            // unknown type match no case and are dropped.
            switch (data.optString("type")) {
                case "offer":
                    listener.onOfferReceived(data);
                    break;
                case "answer":
                    listener.onAnswerReceived(data);
                    break;
                case "candidate":
                    listener.onIceCandidateReceived(data);
                    break;
                case "emoji":
                    listener.onEmojiReceived(data);
                    break;
                case "camera":
                    listener.onCameraFlagChanged(data);
                    break;
            }
        }
    }

    private void sendJson(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            // Arguments alternate key and value, so ("type", "camera", "cameraFlag", true) becomes
            // {"type":"camera","cameraFlag":true}.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            socket.emit("message", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logEvent(String message) {
        // Sent as a plain string on the same "message" channel; on the other side, onMessage acts
        // only on "got user media" and "bye".
        socket.emit("message", message);
    }

    public void sendSdp(SessionDescription sdp) {
        // canonicalForm gives the lowercase type name, such as "offer" or "answer", which the
        // other side's onMessage switches on.
        sendJson("type", sdp.type.canonicalForm(), "sdp", sdp.description);
    }

    public void sendIceCandidate(IceCandidate iceCandidate) {
        sendJson("type", "candidate", "label", iceCandidate.sdpMLineIndex, "id", iceCandidate.sdpMid,
                "candidate", iceCandidate.sdp, "nikename", name, "device_id", deviceId);
    }

    public void sendEmoji(String emojiName, int count, String roomId) {
        sendJson("type", "emoji", "emoji_name", emojiName, "emoji_count", count);
    }

    public void sendCameraFlag(boolean cameraFlag) {
        sendJson("type", "camera", "cameraFlag", cameraFlag);
    }

    public void close() {
        // A second call returns here, because the first call sets socket to null.
        if (socket == null) return;
        closing = true;
        // "bye" goes out before disconnecting so that the other member gets onDisconnected.
        socket.emit("message", "bye");
        socket.disconnect();
        socket = null;
    }
}
