/*
 * Starts the game without opening the menu. Checks the start prompt, how the canvas reacts to
 * being hidden, and how it reacts to the host pausing and resuming it. Both tests share one
 * canvas. The second test records whatever state the canvas is in and expects it back after
 * resuming.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.nokia.mid.sound.Sound;

import static org.junit.Assert.*;

public class StartTest {

    static QuizCanvas c;

    @BeforeClass
    public static void start() {
        c = Host.start();
    }

    @Test
    public void startShowsThePromptAndAnyKeyOpensTheMenu() {
        assertEquals(4, c.screenState);
        // Twenty labels were loaded, and the first four become the menu items.
        assertEquals(20, c.labels.length);
        assertNotNull(c.screenImage);
        Host.press(c.NUM_7);
        Host.await(() -> c.screenState == 1);
        for (int i = 0; i < 4; i++) assertEquals(c.labels[i], c.menuItems[i]);
    }

    @Test
    public void hidingTheCanvasStopsTheSoundAndResumingKeepsTheGame() throws Exception {
        boolean[] stopped = {false};
        // A Sound whose stop records the call replaces the canvas's sound, so the effect of hiding
        // the canvas can be seen.
        c.sound = new Sound(new byte[0], 1) {
            public void stop() {
                stopped[0] = true;
            }
        };
        // Showing another displayable hides the canvas.
        Display.getDisplay(Host.midlet).setCurrent(new Form("call"));
        Host.await(() -> stopped[0]);
        Display.getDisplay(Host.midlet).setCurrent(c);

        int state = c.screenState;
        MIDletAccess host = MIDletBridge.getMIDletAccess(Host.midlet);
        // Pause then start, as the host would. The canvas must stay current and keep its state.
        host.pauseApp();
        host.startApp();
        Host.pause(500);
        assertSame(c, Display.getDisplay(Host.midlet).getCurrent());
        assertEquals(state, c.screenState);
    }
}
