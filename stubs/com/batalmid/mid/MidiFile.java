/*
 * Stand-in for the MIDI file library com.batalmid.mid, which no registry here serves: it hands on
 * to javax.sound.midi, which reads and writes standard MIDI files.
 */
package com.batalmid.mid;

import com.batalmid.mid.event.MidiEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

public class MidiFile {
    private final float divisionType;
    private final int resolution;
    private final List<MidiTrack> tracks = new ArrayList<>();

    public MidiFile(File input) throws IOException {
        Sequence sequence;
        try {
            sequence = MidiSystem.getSequence(input);
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        }
        divisionType = sequence.getDivisionType();
        resolution = sequence.getResolution();
        for (Track track : sequence.getTracks()) {
            MidiTrack midiTrack = new MidiTrack();
            for (int i = 0; i < track.size(); i++)
                midiTrack.insertEvent(MidiEvent.from(track.get(i)));
            tracks.add(midiTrack);
        }
    }

    public List<MidiTrack> getTracks() {
        return tracks;
    }

    public void removeTrack(int index) {
        tracks.remove(index);
    }

    public void addTrack(MidiTrack track) {
        tracks.add(track);
    }

    public void writeToFile(File output) throws IOException {
        try {
            Sequence sequence = new Sequence(divisionType, resolution);
            for (MidiTrack midiTrack : tracks) {
                Track track = sequence.createTrack();
                for (MidiEvent event : midiTrack.getEvents())
                    track.add(event.toJavax());
            }
            MidiSystem.write(sequence, 1, output);
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        }
    }
}
