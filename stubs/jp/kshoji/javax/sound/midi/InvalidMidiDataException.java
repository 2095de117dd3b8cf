// Stand-in for the kshoji javax.sound.midi port (not served by a registry): the exception a bad MIDI message raises.
package jp.kshoji.javax.sound.midi;

public class InvalidMidiDataException extends Exception {
    public InvalidMidiDataException(String message) {
        super(message);
    }
}
