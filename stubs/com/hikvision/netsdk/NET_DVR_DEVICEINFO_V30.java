// Stand-in for the camera SDK (com.hikvision.netsdk), not the real one: only the members this app calls.
package com.hikvision.netsdk;

/**
 * Device information that login would fill in; the app reads none of it.
 */
public class NET_DVR_DEVICEINFO_V30 {
}
