/*
 * Stand-in for the native audio engine (com.un4seen.bass), which no registry here serves: a plain
 * renderer with no synthesizer and no encoder. A decode stream hands out silence as 16-bit stereo
 * PCM at 44,100 Hz for its length, and an encoder attached to it writes those bytes to its file.
 */
package com.un4seen.bass;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BASS {
    public static final int BASS_CONFIG_DEV_BUFFER = 27;
    public static final int BASS_FX_VOLUME = 9;

    private static boolean started;
    static boolean initialized;
    private static int nextHandle = 1;
    static final Map<Integer, Stream> streams = new HashMap<>();

    /** A decode stream: its length and position in bytes, and the file its encoder writes. */
    static class Stream {
        long length;
        long position;
        OutputStream encoder;
    }

    public static class Asset {
        final AssetManager manager;
        final String file;

        public Asset(AssetManager manager, String file) {
            this.manager = manager;
            this.file = file;
        }
    }

    public static class BASS_FX_VOLUME_PARAM {
        public float fTarget;
        public float fTime;
    }

    static synchronized int newHandle() {
        return nextHandle++;
    }

    public static boolean BASS_SetConfig(int option, int value) {
        return true;
    }

    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        initialized = true;
        return true;
    }

    public static synchronized boolean BASS_Start() {
        started = true;
        return true;
    }

    public static synchronized int BASS_IsStarted() {
        return started ? 1 : 0;
    }

    public static synchronized boolean BASS_Stop() {
        started = false;
        return true;
    }

    /** Frees every stream, closing its encoder's file; streams can be made again after BASS_Init. */
    public static synchronized boolean BASS_Free() {
        started = false;
        initialized = false;
        for (Integer handle : new ArrayList<>(streams.keySet()))
            BASS_StreamFree(handle);
        return true;
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        return newHandle();
    }

    public static boolean BASS_FXSetParameters(int handle, Object params) {
        return true;
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Stream stream = streams.get(handle);
        return stream == null ? -1 : stream.length;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Stream stream = streams.get(handle);
        return stream == null ? -1 : stream.position;
    }

    /** Hands out the next bytes (silence) and feeds them to the encoder; -1 once all is read. */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Stream stream = streams.get(handle);
        if (stream == null || stream.position >= stream.length)
            return -1;
        int count = (int) Math.min(length, stream.length - stream.position);
        byte[] data = new byte[count];
        buffer.clear();
        buffer.put(data);
        if (stream.encoder != null) {
            try {
                stream.encoder.write(data);
            } catch (IOException e) {
                return -1;
            }
        }
        stream.position += count;
        return count;
    }

    public static boolean BASS_ChannelStop(int handle) {
        return true;
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        BASSenc.BASS_Encode_Stop(handle);
        return streams.remove(handle) != null;
    }
}
