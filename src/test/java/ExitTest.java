/*
 * Opens the menu, moves three items down, presses the first soft key and waits until the bridge no
 * longer has a MIDlet context for the game.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class ExitTest {

    @Test
    public void choosingExitEndsTheMidlet() {
        QuizCanvas c = Host.startAtMenu();
        assertNotNull(MIDletBridge.getMIDletContext(Host.midlet));
        for (int i = 0; i < 3; i++) Host.press(c.KEY_DOWN);
        Host.press(c.SOFT_KEY_1);
        Host.await(() -> MIDletBridge.getMIDletContext(Host.midlet) == null);
    }
}
