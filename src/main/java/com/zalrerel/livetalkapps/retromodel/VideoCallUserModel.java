/*
 * Gson model of the get_video_call_user reply; its field names match the JSON keys for the user
 * id, the room id and the list of STUN server entries.
 */
package com.zalrerel.livetalkapps.retromodel;

import java.util.ArrayList;

public class VideoCallUserModel {

    private String user_id;
    private String room_id;
    private ArrayList<StunServerModel> stun_server;

    public String getUser_id() {
        return user_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public ArrayList<StunServerModel> getStun_server() {
        return stun_server;
    }
}
