// Stand-in for the camera SDK's player (org.MediaPlayer.PlayM4), not the real one: only the members
// this app calls. It decodes nothing: each input frame paints the video window plain grey, the
// picture size is fixed, and getBMP builds a plain grey 24-bit BMP of that size.
package org.MediaPlayer.PlayM4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

public class Player {
    public static class MPInteger {
        public int value;
    }

    private static final int PLAYM4_NOERROR = 0;
    private static final int PLAYM4_PARA_OVER = 1;
    private static final int PLAYM4_ORDER_ERROR = 2;
    private static final int PLAYM4_BUF_OVER = 11;

    private static final int MAX_PORT = 16;
    private static final int PICTURE_WIDTH = 352;
    private static final int PICTURE_HEIGHT = 288;
    private static final int FRAME_COLOR = Color.DKGRAY;

    private static final Player INSTANCE = new Player();

    private final boolean[] used = new boolean[MAX_PORT];
    private final boolean[] opened = new boolean[MAX_PORT];
    private final SurfaceHolder[] windows = new SurfaceHolder[MAX_PORT];
    private final int[] lastErrors = new int[MAX_PORT];

    public static Player getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the lowest free port, or -1 when all are taken.
     */
    public synchronized int getPort() {
        for (int port = 0; port < MAX_PORT; port++) {
            if (!used[port]) {
                used[port] = true;
                lastErrors[port] = PLAYM4_NOERROR;
                return port;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (!valid(port)) {
            return false;
        }
        used[port] = false;
        opened[port] = false;
        windows[port] = null;
        return true;
    }

    /**
     * The mode is ignored here, whereas the real player uses it to choose between real-time and
     * file stream handling.
     */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        return valid(port);
    }

    /**
     * The key is ignored and nothing is decrypted, whereas the real player uses it to decrypt
     * encrypted streams.
     */
    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyLength) {
        return valid(port);
    }

    /**
     * Only a non-null header with a positive size is checked; the header bytes and bufferSize are
     * never read, whereas the real player opens the stream from the header and sizes its source
     * buffer from bufferSize.
     */
    public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        if (!valid(port) || header == null || headerSize <= 0) {
            return fail(port, PLAYM4_PARA_OVER);
        }
        opened[port] = true;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        if (!valid(port)) {
            return false;
        }
        opened[port] = false;
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        if (!valid(port) || !opened[port]) {
            return fail(port, PLAYM4_ORDER_ERROR);
        }
        windows[port] = holder;
        return true;
    }

    public synchronized boolean stop(int port) {
        if (!valid(port)) {
            return false;
        }
        windows[port] = null;
        return true;
    }

    /**
     * Null detaches the window.
     */
    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        if (!valid(port)) {
            return false;
        }
        windows[port] = holder;
        return true;
    }

    /**
     * No audio is played here, unlike the real player; stopSound below likewise does nothing and
     * always reports success.
     */
    public synchronized boolean playSound(int port) {
        return valid(port);
    }

    public synchronized boolean stopSound() {
        return true;
    }

    /**
     * Paints the attached window with a plain frame.
     */
    public synchronized boolean inputData(int port, byte[] data, int size) {
        if (!valid(port) || !opened[port]) {
            return fail(port, PLAYM4_ORDER_ERROR);
        }
        SurfaceHolder holder = windows[port];
        if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(FRAME_COLOR);
                holder.unlockCanvasAndPost(canvas);
            }
        }
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        if (!valid(port) || !opened[port]) {
            return fail(port, PLAYM4_ORDER_ERROR);
        }
        width.value = PICTURE_WIDTH;
        height.value = PICTURE_HEIGHT;
        return true;
    }

    /**
     * Writes a bottom-up 24-bit BMP of the picture size into buffer and its length into bmpSize.
     */
    public synchronized boolean getBMP(int port, byte[] buffer, int bufferSize, MPInteger bmpSize) {
        if (!valid(port) || !opened[port]) {
            return fail(port, PLAYM4_ORDER_ERROR);
        }
        int rowSize = (PICTURE_WIDTH * 3 + 3) & ~3;
        int imageSize = rowSize * PICTURE_HEIGHT;
        int fileSize = 54 + imageSize;
        if (buffer == null || bufferSize < fileSize || buffer.length < fileSize) {
            return fail(port, PLAYM4_BUF_OVER);
        }
        buffer[0] = 'B';
        buffer[1] = 'M';
        putInt(buffer, 2, fileSize);
        putInt(buffer, 6, 0);
        putInt(buffer, 10, 54); // pixel data offset
        putInt(buffer, 14, 40); // BITMAPINFOHEADER size
        putInt(buffer, 18, PICTURE_WIDTH);
        putInt(buffer, 22, PICTURE_HEIGHT);
        buffer[26] = 1; // planes
        buffer[27] = 0;
        buffer[28] = 24; // bits per pixel
        buffer[29] = 0;
        putInt(buffer, 30, 0); // no compression
        putInt(buffer, 34, imageSize);
        putInt(buffer, 38, 2835); // 72 dpi
        putInt(buffer, 42, 2835);
        putInt(buffer, 46, 0);
        putInt(buffer, 50, 0);
        for (int row = 0; row < PICTURE_HEIGHT; row++) {
            int offset = 54 + row * rowSize;
            for (int x = 0; x < PICTURE_WIDTH; x++) {
                buffer[offset + x * 3] = (byte) Color.blue(FRAME_COLOR);
                buffer[offset + x * 3 + 1] = (byte) Color.green(FRAME_COLOR);
                buffer[offset + x * 3 + 2] = (byte) Color.red(FRAME_COLOR);
            }
            for (int pad = PICTURE_WIDTH * 3; pad < rowSize; pad++) {
                buffer[offset + pad] = 0;
            }
        }
        bmpSize.value = fileSize;
        return true;
    }

    public synchronized int getLastError(int port) {
        return valid(port) ? lastErrors[port] : PLAYM4_PARA_OVER;
    }

    private boolean valid(int port) {
        return port >= 0 && port < MAX_PORT && used[port];
    }

    private boolean fail(int port, int error) {
        if (port >= 0 && port < MAX_PORT) {
            lastErrors[port] = error;
        }
        return false;
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }
}
