/*
 * Stand-in for the MIDI part of the native audio engine (com.un4seen.bass): it reads a MIDI file's
 * duration with javax.sound.midi and opens sound fonts only to check that they are there.
 */
package com.un4seen.bass;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;

public class BASSMIDI {

    public static class BASS_MIDI_FONTEX {
        public int font;
        public int spreset;
        public int sbank;
        public int dpreset;
        public int dbank;
        public int dbanklsb;
    }

    /** A decode stream as long as the file, as 16-bit stereo PCM at 44,100 Hz; 0 if unreadable or BASS isn't initialised. */
    public static int BASS_MIDI_StreamCreateFile(String file, long offset, long length, int flags, int freq) {
        long micros;
        try {
            micros = MidiSystem.getSequence(new File(file)).getMicrosecondLength();
        } catch (Exception e) {
            return 0;
        }
        BASS.Stream stream = new BASS.Stream();
        stream.length = micros * 44100 / 1000000 * 4;
        synchronized (BASS.class) {
            if (!BASS.initialized)
                return 0;
            int handle = BASS.newHandle();
            BASS.streams.put(handle, stream);
            return handle;
        }
    }

    /** A handle for a sound font asset that can be opened, 0 when it can't. */
    public static int BASS_MIDI_FontInit(Object file, int flags) {
        BASS.Asset asset = (BASS.Asset) file;
        try (InputStream in = asset.manager.open(asset.file)) {
            return BASS.newHandle();
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONTEX[] fonts, int count) {
        return true;
    }

    public static boolean BASS_MIDI_FontFree(int handle) {
        return true;
    }
}
