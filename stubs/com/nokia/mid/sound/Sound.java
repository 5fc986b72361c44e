// Stand-in for the Nokia UI API's sound device, which no registry serves: it keeps the sound it
// is given and makes no noise.
package com.nokia.mid.sound;

public class Sound {

    private final byte[] data;
    private final int type;
    private int loop;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void play(int loop) {
        this.loop = loop;
    }

    public void stop() {
        loop = 0;
    }
}
