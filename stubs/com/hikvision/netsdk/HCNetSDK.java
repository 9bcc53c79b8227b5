// Stand-in for the camera SDK (com.hikvision.netsdk), not the real one: only the members this app calls.
// It talks to no device: the cameras are those of the home host stand-in's data file (stubs/homehost/
// home.json, or -Dhomehost.data): login accepts a camera's admin name and password (ExtraInfo AdminName/
// AdminPass) at the home's LAN address (LanIP) with its LanPort, or at its Status ExtIP/ExtPort, and
// refuses anything else. Real play feeds the callback a header and a few frames from a background thread.
package com.hikvision.netsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HCNetSDK {
    public static final int NET_DVR_GET_IPPARACFG_V40 = 1062;

    private static final int NET_DVR_NOERROR = 0;
    private static final int NET_DVR_PASSWORD_ERROR = 1;
    private static final int NET_DVR_NOINIT = 3;
    private static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    private static final int NET_DVR_PARAMETER_ERROR = 17;

    /** Stream header size, the frame count and the gap between frames of the played stream. */
    private static final int HEADER_SIZE = 40;
    private static final int FRAME_COUNT = 10;
    private static final long FRAME_INTERVAL_MS = 40;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean initialized;
    private int lastError;
    private int nextUserId;
    private int nextPlayHandle;
    private final Map<Integer, Thread> players = new HashMap<Integer, Thread>();

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        lastError = NET_DVR_NOERROR;
        return true;
    }

    public synchronized boolean NET_DVR_Cleanup() {
        for (Thread thread : players.values()) {
            thread.interrupt();
        }
        players.clear();
        initialized = false;
        return true;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /**
     * Answers with a new user id when a camera of the home's data file answers at that address and
     * port and takes that admin name and password; returns -1 and sets the last error otherwise.
     */
    public synchronized int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword,
            NET_DVR_DEVICEINFO_V30 lpDeviceInfo) {
        if (!initialized) {
            lastError = NET_DVR_NOINIT;
            return -1;
        }
        if (sDVRIP == null || sDVRIP.length() == 0 || wDVRPort <= 0 || wDVRPort > 65535) {
            lastError = NET_DVR_NETWORK_FAIL_CONNECT;
            return -1;
        }
        JSONObject camera = findCamera(sDVRIP, wDVRPort);
        if (camera == null) {
            lastError = NET_DVR_NETWORK_FAIL_CONNECT;
            return -1;
        }
        JSONObject extra = camera.optJSONObject("ExtraInfo");
        if (extra == null || !extra.optString("AdminName").equals(sUserName)
                || !extra.optString("AdminPass").equals(sPassword)) {
            lastError = NET_DVR_PASSWORD_ERROR;
            return -1;
        }
        // A successful login here leaves lpDeviceInfo untouched, whereas the SDK fills it with the
        // device's details.
        lastError = NET_DVR_NOERROR;
        return nextUserId++;
    }

    /**
     * The camera (a type 8 device of the home's data file) reached at this address and port: the
     * home's LanIP with the camera's LanPort, or the camera's ExtIP and ExtPort.
     */
    private static JSONObject findCamera(String ip, int port) {
        try {
            File file = new File(System.getProperty("homehost.data", "stubs/homehost/home.json"));
            byte[] data = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                for (int n = 0; n < data.length;) {
                    n += in.read(data, n, data.length - n);
                }
            } finally {
                in.close();
            }
            JSONObject home = new JSONObject(new String(data, "UTF-8"));
            JSONObject devices = home.getJSONObject("AID");
            for (Iterator<String> i = devices.keys(); i.hasNext();) {
                JSONObject device = devices.getJSONObject(i.next());
                JSONObject status = device.optJSONObject("Status");
                JSONObject extra = device.optJSONObject("ExtraInfo");
                if (device.optInt("Type") != 8 || status == null || extra == null) {
                    continue;
                }
                if ((ip.equals(home.optString("LanIP")) && port == extra.optInt("LanPort"))
                        || (ip.equals(status.optString("ExtIP")) && port == status.optInt("ExtPort"))) {
                    return device;
                }
            }
        } catch (Exception e) {
            // no data file: no camera answers
        }
        return null;
    }

    public synchronized boolean NET_DVR_Logout_V30(int lUserID) {
        lastError = NET_DVR_NOERROR;
        return true;
    }

    /**
     * Reports one analog channel.
     */
    public synchronized boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel,
            NET_DVR_IPPARACFG_V40 lpOutBuffer) {
        if (dwCommand != NET_DVR_GET_IPPARACFG_V40 || lpOutBuffer == null) {
            lastError = NET_DVR_PARAMETER_ERROR;
            return false;
        }
        // These channel numbers are fixed, and lUserID and lChannel are ignored, whereas the SDK
        // reads this configuration from the logged-in device.
        lpOutBuffer.dwAChanNum = 1;
        lpOutBuffer.dwStartDChan = 33;
        lastError = NET_DVR_NOERROR;
        return true;
    }

    /**
     * Starts a background thread that hands the callback a header (type 1) and then a few frames
     * (type 2).
     */
    public synchronized int NET_DVR_RealPlay_V30(int lUserID, NET_DVR_CLIENTINFO lpClientInfo,
            final RealPlayCallBack fRealDataCallBack, boolean bBlocked) {
        if (!initialized || lUserID < 0 || lpClientInfo == null || fRealDataCallBack == null) {
            lastError = initialized ? NET_DVR_PARAMETER_ERROR : NET_DVR_NOINIT;
            return -1;
        }
        final int handle = nextPlayHandle++;
        Thread thread = new Thread("RealPlay-" + handle) {
            @Override
            public void run() {
                byte[] header = new byte[HEADER_SIZE];
                fRealDataCallBack.fRealDataCallBack(handle, 1, header, header.length);
                // Here the stream ends by itself after FRAME_COUNT frames, while the SDK's stream
                // goes on until NET_DVR_StopRealPlay. The bytes are zeros apart from a frame
                // counter, not camera video.
                for (int i = 0; i < FRAME_COUNT && !isInterrupted(); i++) {
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                    byte[] frame = new byte[16];
                    frame[0] = (byte) i;
                    fRealDataCallBack.fRealDataCallBack(handle, 2, frame, frame.length);
                }
            }
        };
        players.put(handle, thread);
        thread.start();
        lastError = NET_DVR_NOERROR;
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int lRealHandle) {
        Thread thread = players.remove(lRealHandle);
        if (thread == null) {
            lastError = NET_DVR_PARAMETER_ERROR;
            return false;
        }
        thread.interrupt();
        lastError = NET_DVR_NOERROR;
        return true;
    }
}
