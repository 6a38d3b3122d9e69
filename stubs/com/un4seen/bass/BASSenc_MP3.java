/* Stand-in for the MP3 encoder of the native audio engine (com.un4seen.bass): it writes the stream's bytes as they are. */
package com.un4seen.bass;

public class BASSenc_MP3 {
    public static int BASS_Encode_MP3_StartFile(int handle, String options, int flags, String file) {
        return BASSenc.startFile(handle, file);
    }
}
