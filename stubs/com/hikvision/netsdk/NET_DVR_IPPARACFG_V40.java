// Stand-in for the camera SDK (com.hikvision.netsdk), not the real one: only the members this app calls.
package com.hikvision.netsdk;

/**
 * Channel configuration: number of analog channels and the first digital channel.
 */
public class NET_DVR_IPPARACFG_V40 {
    public int dwAChanNum;
    public int dwStartDChan;
}
