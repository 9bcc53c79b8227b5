// Stand-in for the camera SDK (com.hikvision.netsdk), not the real one: only the members this app calls.
package com.hikvision.netsdk;

/**
 * Real-play request: channel, link mode and multicast address.
 */
public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
    public String sMultiCastIP;
}
