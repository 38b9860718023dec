/*
 * Gson model of one STUN server entry in the backend reply, with read-only url, unm and psw
 * fields.
 */
package com.zalrerel.livetalkapps.retromodel;

public class StunServerModel {

    private String url;
    private String unm;
    private String psw;

    public String getUrl() {
        return url;
    }

    public String getUnm() {
        return unm;
    }

    public String getPsw() {
        return psw;
    }
}
