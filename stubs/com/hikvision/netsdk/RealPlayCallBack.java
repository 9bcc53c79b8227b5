// Stand-in for the camera SDK (com.hikvision.netsdk), not the real one: only the members this app calls.
package com.hikvision.netsdk;

/**
 * Receives the real-play stream: type 1 is the system header, other types are stream data.
 */
public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
