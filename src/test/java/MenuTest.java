/*
 * Opens the menu and walks its selection. Up at the first item and down at the fourth both leave
 * the selection in place, and neither key leaves the menu state.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest {

    @Test
    public void upAndDownMoveTheSelectionAndStopAtTheEnds() {
        QuizCanvas c = Host.startAtMenu();
        assertEquals(0, c.menuSelection);
        Host.press(c.KEY_UP);
        assertEquals(0, c.menuSelection);
        for (int i = 1; i <= 3; i++) {
            Host.press(c.KEY_DOWN);
            assertEquals(i, c.menuSelection);
        }
        Host.press(c.KEY_DOWN);
        assertEquals(3, c.menuSelection);
        Host.press(c.KEY_UP);
        assertEquals(2, c.menuSelection);
        assertEquals(1, c.screenState);
    }
}
