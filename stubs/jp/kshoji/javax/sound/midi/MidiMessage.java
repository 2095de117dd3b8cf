// Stand-in for the kshoji javax.sound.midi port (not served by a registry): a MIDI message as its raw bytes.
package jp.kshoji.javax.sound.midi;

public abstract class MidiMessage {
    protected byte[] data = new byte[0];
}
