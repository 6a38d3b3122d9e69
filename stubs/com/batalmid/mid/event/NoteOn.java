/* Stand-in for the MIDI file library com.batalmid.mid: a note-on event. */
package com.batalmid.mid.event;

import javax.sound.midi.ShortMessage;

public class NoteOn extends ChannelEvent {
    public NoteOn(ShortMessage message, long tick) {
        super(message, tick);
    }
}
