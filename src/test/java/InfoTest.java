/*
 * Checks the scrolling text screen (state 2), reached from the menu, and the wrapText method that
 * fills lines and lineCount. All tests share one canvas, opened at the menu once by start. The
 * first test returns to the menu at its end. The wrapper tests call wrapText directly on that
 * canvas.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class InfoTest {

    static QuizCanvas c;

    @BeforeClass
    public static void start() {
        c = Host.startAtMenu();
    }

    /**
     * Each wrapped line must fit within the screen width less 8 pixels, measured with the menu
     * font; a failing line is shown as the message.
     */
    static void assertLinesFit() {
        for (int i = 0; i < c.lineCount; i++) {
            assertTrue(c.lines[i], c.menuFont.stringWidth(c.lines[i]) <= c.screenWidth - 8);
        }
    }

    @Test
    public void infoScrollsAndAboutShowsThenAnyOtherKeyReturns() {
        Host.press(c.KEY_DOWN);
        Host.press(c.KEY_FIRE);
        Host.await(() -> c.screenState == 2);
        Host.pause(200);
        // The text is taller than the screen, so there is room to scroll.
        assertTrue(c.lineCount * c.infoLineHeight > c.screenHeight);
        assertLinesFit();
        assertEquals(0, c.scrollTop);
        // Up at the top leaves the offset at 0, while down shifts the text up by one line height
        // and gives a negative offset.
        Host.press(c.KEY_UP);
        assertEquals(0, c.scrollTop);
        Host.press(c.KEY_DOWN);
        assertEquals(-c.infoLineHeight, c.scrollTop);
        Host.press(c.KEY_UP);
        assertEquals(0, c.scrollTop);
        // A key other than up or down leaves the text screen.
        Host.press(c.KEY_RIGHT);
        Host.await(() -> c.screenState == 1);

        Host.press(c.KEY_DOWN);
        // The second soft key opens a text screen whose first line is the first line of label 5.
        Host.press(c.SOFT_KEY_2);
        Host.await(() -> c.screenState == 2);
        Host.pause(200);
        assertEquals(c.labels[5].split("\n")[0], c.lines[0]);
        int top = c.scrollTop;
        // This screen starts at a positive offset, and down does not change it.
        assertTrue(top > 0);
        Host.press(c.KEY_DOWN);
        assertEquals(top, c.scrollTop);
        Host.press(c.NUM_1);
        Host.await(() -> c.screenState == 1);
    }

    @Test
    public void wrapTextFitsTheScreenAndBreaksAtNewlines() {
        // The newline forces a break, so the words after it end up alone on the last line.
        c.wrapText("Alpha beta gamma delta epsilon zeta eta theta iota kappa lambda\nmu nu", false, c.menuFont, 0);
        assertLinesFit();
        assertTrue(c.lineCount > 2);
        assertTrue(c.lines[0].startsWith("Alpha beta"));
        assertEquals("mu nu", c.lines[c.lineCount - 1]);
    }

    @Test
    public void arabicTextIsReversedAndPackedFromTheEnd() {
        String text = "Alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu";
        c.wrapText(text, true, c.menuFont, 0);
        assertLinesFit();
        assertTrue(c.lineCount > 1);
        // With the flag set, the text is reversed, and the first line holds the end of the
        // reversed string.
        assertTrue(c.lines[0].endsWith("ateb ahplA"));
        StringBuffer all = new StringBuffer();
        // Joining the lines from last to first with single spaces must rebuild the whole reversed
        // string, so no word is lost or repeated.
        for (int i = c.lineCount - 1; i >= 0; i--) all.append(i < c.lineCount - 1 ? " " : "").append(c.lines[i]);
        assertEquals(ResourceReader.reverse(text), all.toString());
    }
}
