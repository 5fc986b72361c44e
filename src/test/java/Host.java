import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the Trivia MIDlet in MicroEmulator's headless host, once per JVM, and presses its keys. */
final class Host {

    static MIDlet midlet;
    static QuizCanvas canvas;

    /** Starts the MIDlet as the host does and waits for the blinking prompt. */
    static QuizCanvas start() {
        Headless.main(new String[] {"--usesystemclassloader", "Trivia"});
        midlet = MIDletBridge.getCurrentMIDlet();
        await(() -> Display.getDisplay(midlet).getCurrent() != null);
        canvas = (QuizCanvas) Display.getDisplay(midlet).getCurrent();
        // Start is complete only when the prompt state 4 is reached, not when the canvas first
        // appears.
        await(() -> canvas.screenState == 4);
        return canvas;
    }

    /** Starts the MIDlet and opens the menu. */
    static QuizCanvas startAtMenu() {
        start();
        press(canvas.KEY_FIRE);
        await(() -> canvas.screenState == 1);
        return canvas;
    }

    /** Presses a key once the game waits for one, and waits until the game has taken it. */
    static void press(int key) {
        pause(200);
        canvas.keyPressed(key);
        // The key counts as taken once lastKeyPressed no longer holds it.
        await(() -> canvas.lastKeyPressed != key);
    }

    static void await(BooleanSupplier condition) {
        // Every wait fails the test after 10000 ms instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wrapped unchecked so lambdas and tests need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
