/* Stand-in for the MIDI file library com.batalmid.mid: one track's events, kept in tick order. */
package com.batalmid.mid;

import com.batalmid.mid.event.MidiEvent;

import java.util.ArrayList;
import java.util.List;

public class MidiTrack {
    private final List<MidiEvent> events = new ArrayList<>();

    public List<MidiEvent> getEvents() {
        return events;
    }

    /** Inserts after every event at the same or an earlier tick. */
    public void insertEvent(MidiEvent event) {
        int i = events.size();
        while (i > 0 && events.get(i - 1).getTick() > event.getTick())
            i--;
        events.add(i, event);
    }
}
