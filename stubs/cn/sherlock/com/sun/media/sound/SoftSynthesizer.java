// Stand-in for the Android port of the Gervill synthesizer, which is a sound device: it produces no audio,
// it keeps each channel's program and records the note-on and note-off messages it receives.
package cn.sherlock.com.sun.media.sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.kshoji.javax.sound.midi.MidiChannel;
import jp.kshoji.javax.sound.midi.MidiMessage;
import jp.kshoji.javax.sound.midi.Receiver;
import jp.kshoji.javax.sound.midi.ShortMessage;
import jp.kshoji.javax.sound.midi.Soundbank;

/**
 * Unlike Gervill's synthesizer, this stub makes no sound: it only keeps each channel's program and
 * copies the note-on and note-off messages it gets while open with a soundbank loaded.
 */
public class SoftSynthesizer implements Receiver {
    private final MidiChannel[] channels = new MidiChannel[16];
    private final List<ShortMessage> played = Collections.synchronizedList(new ArrayList<>());
    private boolean open;
    private Soundbank soundbank;

    public SoftSynthesizer() {
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new MidiChannel() {
                private int program;

                @Override
                public void programChange(int program) {
                    this.program = program;
                }

                @Override
                public int getProgram() {
                    return program;
                }
            };
        }
    }

    public void open() {
        open = true;
    }

    public boolean loadAllInstruments(Soundbank soundbank) {
        this.soundbank = soundbank;
        return open;
    }

    /**
     * Returns this object itself, where Gervill makes a new receiver on each call.
     */
    public Receiver getReceiver() {
        return this;
    }

    public MidiChannel[] getChannels() {
        return channels;
    }

    /** The note-on and note-off messages received so far, oldest first. */
    public List<ShortMessage> getPlayed() {
        synchronized (played) {
            return new ArrayList<>(played);
        }
    }

    @Override
    public void send(MidiMessage message, long timeStamp) {
        if (!open || soundbank == null || !(message instanceof ShortMessage)) return;
        ShortMessage received = (ShortMessage) message;
        ShortMessage copy = new ShortMessage();
        try {
            copy.setMessage(received.getCommand(), received.getChannel(), received.getData1(), received.getData2());
        } catch (Exception e) {
            return;
        }
        int command = copy.getCommand();
        if (command == ShortMessage.NOTE_ON || command == ShortMessage.NOTE_OFF) played.add(copy);
    }
}
