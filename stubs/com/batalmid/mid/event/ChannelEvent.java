/* Stand-in for the MIDI file library com.batalmid.mid: an event of one channel. */
package com.batalmid.mid.event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public abstract class ChannelEvent extends MidiEvent {

    protected ChannelEvent(ShortMessage message, long tick) {
        super(message, tick);
    }

    /** Channel index 0 to 15. */
    public void setChannel(int channel) {
        ShortMessage old = (ShortMessage) message;
        try {
            message = new ShortMessage(old.getCommand(), channel, old.getData1(), old.getData2());
        } catch (InvalidMidiDataException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
