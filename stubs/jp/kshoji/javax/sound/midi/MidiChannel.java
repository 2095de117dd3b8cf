// Stand-in for the kshoji javax.sound.midi port (not served by a registry): one channel of a synthesizer.
package jp.kshoji.javax.sound.midi;

public interface MidiChannel {
    void programChange(int program);

    int getProgram();
}
