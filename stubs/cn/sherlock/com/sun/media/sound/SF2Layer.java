// Stand-in for the Android port of the Gervill SoundFont classes (not served by a registry): one named layer.
package cn.sherlock.com.sun.media.sound;

public class SF2Layer {
    private final String name;

    SF2Layer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
