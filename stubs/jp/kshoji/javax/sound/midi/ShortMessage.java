// Stand-in for the kshoji javax.sound.midi port (not served by a registry): a three-byte channel message.
package jp.kshoji.javax.sound.midi;

/**
 * Starts with no bytes in this stub, so the getters throw before setMessage, while
 * javax.sound.midi starts as a note-on message.
 */
public class ShortMessage extends MidiMessage {
    public static final int NOTE_OFF = 0x80;
    public static final int NOTE_ON = 0x90;

    public void setMessage(int command, int channel, int data1, int data2) throws InvalidMidiDataException {
        if (command < 0x80 || command > 0xEF || (command & 0x0F) != 0) {
            throw new InvalidMidiDataException("Invalid command: " + command);
        }
        if (channel < 0 || channel > 15) {
            throw new InvalidMidiDataException("Invalid channel: " + channel);
        }
        if (data1 < 0 || data1 > 127 || data2 < 0 || data2 > 127) {
            throw new InvalidMidiDataException("Invalid data: " + data1 + ", " + data2);
        }
        data = new byte[]{(byte) (command | channel), (byte) data1, (byte) data2};
    }

    public int getCommand() {
        return data[0] & 0xF0;
    }

    public int getChannel() {
        return data[0] & 0x0F;
    }

    public int getData1() {
        return data[1];
    }

    public int getData2() {
        return data[2];
    }
}
