// Stand-in for the kshoji javax.sound.midi port (not served by a registry): where MIDI messages go.
package jp.kshoji.javax.sound.midi;

public interface Receiver {
    void send(MidiMessage message, long timeStamp);
}
