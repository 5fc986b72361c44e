import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

//base class canvas
//extends the fullcanvas class to include support for sound and resources
public abstract class BaseCanvas extends FullCanvas {

//  keycodes for input device
    public int KEY_LEFT     = -3;
    public int KEY_RIGHT    = -4;
    public int SOFT_KEY_1   = -6;
    public int SOFT_KEY_2   = -7;
    public int KEY_UP       = -1;
    public int KEY_DOWN     = -2;
    public int KEY_FIRE     = -5;
    public int KEY_NONE     = 0;
    /**
     * NUM_1 to NUM_9 are the character codes of '1' to '9', e.g. 49 is '1'; the negative codes are
     * the device's direction and soft keys.
     */
    public int NUM_1        = KEY_NUM1;
    public int NUM_2        = KEY_NUM2;
    public int NUM_3        = KEY_NUM3;
    public int NUM_4        = KEY_NUM4;
    public int NUM_5        = KEY_NUM5;
    public int NUM_6        = KEY_NUM6;
    public int NUM_7        = KEY_NUM7;
    public int NUM_8        = KEY_NUM8;
    public int NUM_9        = KEY_NUM9;

//  width and height of the device screen
    public int screenWidth  = getWidth();
    public int screenHeight = getHeight();
    
//  last key either pressed or released
    public int lastKeyPressed;
    public int lastKeyReleased;
    
//  sound object
    public Sound sound;


// constructor
    public BaseCanvas() {
    }
    
    
//refresh screen
    public void refresh() {
        // serviceRepaints blocks until paint has run, so the new state is on screen before the
        // caller continues.
        repaint();
        serviceRepaints();
    }
    

//paint screen
    public void paint(Graphics g) {
//      set current screen width and height
        screenWidth = getWidth();
        // Sizes are read again on every paint. Any exception from renderScreen below is swallowed,
        // leaving a partial frame instead of ending the paint.
        screenHeight = getHeight();
//      render screen
        try { renderScreen(g); } catch (Exception e) {}
    }

//stores the key that was pressed
    public void keyPressed(int key) {
        lastKeyPressed = key;
    }

//stores the key that was released
    public void keyReleased(int key) {
        lastKeyReleased = key;
    }

//returns a byte array that contains the data read from the current resource
    public final byte[] loadResource(String resource) {
        DataInputStream dis = null;
        int b;
        try {
            // A missing resource or any read error returns null instead of throwing. The stream is
            // closed either way.
            dis = new DataInputStream(getClass().getResourceAsStream(resource));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((b = dis.read()) != -1) {
                bos.write(b);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try { dis.close(); } catch (Exception e) {}
        }
    }

//plays sound once
    public void playSound(String snd) {
//      stop for empty file
        if (snd.length() == 0) return;
        // snd must not be null, since length() is called outside the try. Load or play failures,
        // including a missing file, are ignored.
        try {
//          load and play
            sound = new Sound(loadResource(snd), 1);
            sound.play(1);
        } catch (Exception e) {
        }
    }
    
//stop sound from playing
    public void stopSound() {
        // Does nothing if no sound has played yet, because the exception is swallowed.
        try { sound.stop(); } catch (Exception e) {}
    }

//render screen; implemented by the subclass
    public abstract void renderScreen(Graphics g);
}
