// Stand-in for the kshoji javax.sound.midi port (not served by a registry): a set of instruments.
package jp.kshoji.javax.sound.midi;

public interface Soundbank {
}
