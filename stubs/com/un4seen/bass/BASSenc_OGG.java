/* Stand-in for the OGG encoder of the native audio engine (com.un4seen.bass): it writes the stream's bytes as they are. */
package com.un4seen.bass;

public class BASSenc_OGG {
    public static int BASS_Encode_OGG_StartFile(int handle, String options, int flags, String file) {
        return BASSenc.startFile(handle, file);
    }
}
