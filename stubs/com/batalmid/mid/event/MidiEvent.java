/* Stand-in for the MIDI file library com.batalmid.mid: one event of a track, at its tick. */
package com.batalmid.mid.event;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class MidiEvent {
    protected MidiMessage message;
    private final long tick;

    protected MidiEvent(MidiMessage message, long tick) {
        this.message = message;
        this.tick = tick;
    }

    /** NoteOn and NoteOff for note messages, a plain MidiEvent for every other one. */
    public static MidiEvent from(javax.sound.midi.MidiEvent event) {
        MidiMessage message = event.getMessage();
        if (message instanceof ShortMessage) {
            int command = ((ShortMessage) message).getCommand();
            if (command == ShortMessage.NOTE_ON)
                return new NoteOn((ShortMessage) message, event.getTick());
            if (command == ShortMessage.NOTE_OFF)
                return new NoteOff((ShortMessage) message, event.getTick());
        }
        return new MidiEvent(message, event.getTick());
    }

    public long getTick() {
        return tick;
    }

    public javax.sound.midi.MidiEvent toJavax() {
        return new javax.sound.midi.MidiEvent(message, tick);
    }
}
