/* Stand-in for the encoder part of the native audio engine (com.un4seen.bass): it closes the file that an encoder writes. */
package com.un4seen.bass;

import java.io.FileOutputStream;
import java.io.IOException;

public class BASSenc {

    /** Opens the file and attaches it to the stream; returns an encoder handle, 0 when it can't. */
    static int startFile(int handle, String file) {
        synchronized (BASS.class) {
            BASS.Stream stream = BASS.streams.get(handle);
            if (stream == null)
                return 0;
            try {
                stream.encoder = new FileOutputStream(file);
            } catch (IOException e) {
                return 0;
            }
            return BASS.newHandle();
        }
    }

    public static boolean BASS_Encode_Stop(int handle) {
        synchronized (BASS.class) {
            BASS.Stream stream = BASS.streams.get(handle);
            if (stream == null || stream.encoder == null)
                return false;
            try {
                stream.encoder.close();
            } catch (IOException e) {
                return false;
            } finally {
                stream.encoder = null;
            }
            return true;
        }
    }
}
