import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Trivia extends MIDlet {

    public QuizCanvas quiz;         //the game, kept while the MIDlet is paused

    //constructor
    public Trivia() {
    }

    //called by the application management software (AMS)
    //moves the application from the paused to the active state
    public void startApp() {
        // The quiz loop runs on its own thread so startApp returns to the AMS; the canvas is made
        // current first so the logo has a screen. On resume after a pause the game goes on.
        if (quiz == null) {
            quiz = new QuizCanvas(this);
            Display.getDisplay(this).setCurrent(quiz);
            new Thread(quiz).start();
        }
    }

    //nothing to do when paused
    public void pauseApp() {
    }

    //destroys this instance of our application
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Tells the AMS the MIDlet is done; the menu's exit item also reaches this.
        this.notifyDestroyed();
    }
}
