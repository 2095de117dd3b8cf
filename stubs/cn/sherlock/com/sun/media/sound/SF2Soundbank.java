// Stand-in for the Android port of the Gervill SoundFont classes (not served by a registry): reads an SF2's
// layers with the JDK's own javax.sound.midi.
package cn.sherlock.com.sun.media.sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.SoundbankResource;

import jp.kshoji.javax.sound.midi.Soundbank;

public class SF2Soundbank implements Soundbank {
    private final SF2Layer[] layers;

    public SF2Soundbank(InputStream stream) throws IOException {
        try {
            List<SF2Layer> found = new ArrayList<>();
            // Layers are the resources that carry no sample data of their own.
            for (SoundbankResource resource : MidiSystem.getSoundbank(stream).getResources()) {
                if (resource.getDataClass() == null) found.add(new SF2Layer(resource.getName()));
            }
            layers = found.toArray(new SF2Layer[0]);
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        } finally {
            stream.close();
        }
    }

    public SF2Layer[] getLayers() {
        return layers;
    }
}
