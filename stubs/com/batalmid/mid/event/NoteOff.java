/* Stand-in for the MIDI file library com.batalmid.mid: a note-off event. */
package com.batalmid.mid.event;

import javax.sound.midi.ShortMessage;

public class NoteOff extends ChannelEvent {
    public NoteOff(ShortMessage message, long tick) {
        super(message, tick);
    }
}
