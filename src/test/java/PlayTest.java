/*
 * Plays whole passes of the quiz by key presses on one shared canvas, which is opened at the menu
 * once. reset runs before each test and restores the random source, the selection and adaptive
 * modes, lives, the time limit and the used-question flags. Each test then changes some of these
 * before play starts a pass from the first menu item. answer and summary read the notice screens
 * (state 2) and dismiss each with NUM_9. backAtTheMenu waits for the menu with no key pending,
 * leaving the canvas ready for the next test.
 */
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {

    static QuizCanvas c;

    /** With it, each round takes its group's first unused question and the answers keep their order. */
    static final Random ZERO = new Random() {
        // Returning 0 from the no-argument nextInt makes every draw through it fixed.
        public int nextInt() {
            return 0;
        }
    };

    /** The right answer of each round when every question is unused: groups 1, 2, 1, 2, 1. */
    static final int[] RIGHT = {2, 3, 2, 2, 3};

    @BeforeClass
    public static void start() {
        c = Host.startAtMenu();
    }

    @Before
    public void reset() {
        c.random = ZERO;
        c.selectionMode = 0;
        c.adaptiveMode = false;
        c.lifeCount = 3;
        c.timeLimit = 30;
        // Clearing every flag marks all questions unused, which the answers in RIGHT depend on.
        for (int g = 0; g < c.usedFlags.length; g++) Arrays.fill(c.usedFlags[g], false);
    }

    static void play() {
        // Play is the first menu item, so the previous test must have left the selection at 0.
        assertEquals(0, c.menuSelection);
        Host.press(c.KEY_FIRE);
        Host.await(() -> c.screenState == 3);
    }

    /** The text on screen once the game shows a notice, a question or the prompt. */
    static String screen(int state) {
        Host.await(() -> c.screenState == state);
        // A short extra wait after the state change, before the lines are read.
        Host.pause(200);
        StringBuffer text = new StringBuffer();
        // Lines are joined with single spaces, so expected texts are written as one line.
        for (int i = 0; i < c.lineCount; i++) text.append(i > 0 ? " " : "").append(c.lines[i]);
        return text.toString();
    }

    /** Answers with the key, checks the feedback (unless null) and dismisses it. */
    static void answer(int key, String feedback) {
        Host.press(key);
        String shown = screen(2);
        if (feedback != null) assertEquals(feedback, shown);
        Host.press(c.NUM_9);
    }

    /** Checks the notices that end a pass: summary, then grade. */
    static void summary(int right, String grade) {
        // The summary reads label 9, the right count, label 10, the round count 5, label 11 and
        // the score.
        assertEquals(c.labels[9] + " " + right + " " + c.labels[10] + " 5 " + c.labels[11] + " " + c.score, screen(2));
        Host.press(c.NUM_9);
        assertEquals(grade, screen(2));
        Host.press(c.NUM_9);
    }

    static void backAtTheMenu() {
        Host.await(() -> c.screenState == 1 && c.lastKeyPressed == c.KEY_NONE);
    }

    @Test
    public void playScoresRightAnswersTakesLivesForWrongOnesAndGrades() {
        play();
        assertEquals(3, c.livesLeft);
        // Round 1 is right with answer 2 and gives 10 points. Round 2 is wrong with answer 1,
        // which costs a life and adds nothing.
        answer(c.NUM_2, "Right! Iron oxide makes Mars red.");
        assertEquals(10, c.score);
        answer(c.NUM_1, "The Nile is about 6,650 km long.");
        assertEquals(2, c.livesLeft);
        assertEquals(10, c.score);
        // NUM_1 + k - 1 is the key for answer k, so RIGHT[2] = 2 gives NUM_2. Rounds 3 to 5 are
        // all right.
        for (int round = 2; round < 5; round++) answer(c.NUM_1 + RIGHT[round] - 1, c.labels[6]);
        assertEquals(80, c.score);
        // Four right out of five gives grade label 14.
        summary(4, c.labels[14]);
        backAtTheMenu();
    }

    @Test
    public void answerKeysCountOnlyForExistingAnswersAndSoftKeyQuits() {
        c.usedFlags[0][0] = true; // round 1 asks the second question of group 1, with 2 answers
        play();
        // There is no third answer, so the key is ignored and the question stays.
        Host.press(c.NUM_3);
        assertEquals(3, c.screenState);
        answer(c.NUM_2, c.labels[6]);
        Host.press(c.NUM_4); // round 2 has 3 answers
        assertEquals(3, c.screenState);
        answer(c.NUM_3, c.labels[6]);
        // The first soft key quits mid-pass after two right answers. The summary still follows and
        // still counts 5 rounds.
        Host.press(c.SOFT_KEY_1);
        summary(2, c.labels[13]);
        backAtTheMenu();
    }

    @Test
    public void runningOutOfTimeCountsAsWrong() {
        c.timeLimit = 1;
        play();
        // A one-second limit runs out before any key is pressed, and the wrong-answer notice,
        // label 7, appears.
        assertEquals(c.labels[7], screen(2));
        c.timeLimit = 30;
        Host.press(c.NUM_9);
        // Waits for the timeout to cost a life.
        Host.await(() -> c.livesLeft == 2);
        Host.press(c.KEY_FIRE);
        summary(0, c.labels[12]);
        backAtTheMenu();
    }

    @Test
    public void losingTheLastLifeEndsThePass() {
        // With a single life, one wrong answer brings notice label 8 and then a summary with no
        // right answers.
        c.lifeCount = 1;
        play();
        answer(c.NUM_1, c.labels[7]);
        assertEquals(c.labels[8], screen(2));
        Host.press(c.NUM_9);
        summary(0, c.labels[12]);
        backAtTheMenu();
    }

    @Test
    public void losingTheLastLifeEndsAnAdaptiveGame() {
        c.adaptiveMode = true;
        play();
        answer(c.NUM_2, null);
        answer(c.NUM_3, null);
        // Answer 1 is wrong in rounds 3 to 5, so these three wrong answers use up all three lives.
        for (int round = 2; round < 5; round++) answer(c.NUM_1, null);
        assertEquals(c.labels[8], screen(2));
        Host.press(c.NUM_9);
        summary(2, c.labels[13]);
        // In adaptive mode the summary is followed by the prompt (state 4) and then notice label
        // 16 before the menu.
        screen(4);
        Host.press(c.NUM_9);
        assertEquals(c.labels[16], screen(2));
        Host.press(c.NUM_9);
        backAtTheMenu();
    }

    @Test
    public void adaptivePassAtTheTopLevelEndsTheGame() {
        c.adaptiveMode = true;
        play();
        answer(c.NUM_2, "Right! Iron oxide makes Mars red.");
        // All five right gives grade label 15, and levelIndex stays 0.
        for (int round = 1; round < 5; round++) answer(c.NUM_1 + RIGHT[round] - 1, c.labels[6]);
        summary(5, c.labels[15]);
        assertEquals(0, c.levelIndex);
        screen(4);
        Host.press(c.NUM_9);
        assertEquals(c.labels[16], screen(2));
        Host.press(c.NUM_9);
        backAtTheMenu();
    }

    @Test
    public void adaptiveMiddleGradePlaysOnAndLowGradeAtTheLastLevelEnds() {
        c.adaptiveMode = true;
        // With lifeCount 0, the three wrong answers below bring no lost-lives notice, and the
        // summary follows directly.
        c.lifeCount = 0;
        play();
        answer(c.NUM_2, "Right! Iron oxide makes Mars red.");
        answer(c.NUM_3, c.labels[6]);
        for (int round = 2; round < 5; round++) answer(c.NUM_1, null);
        summary(2, c.labels[13]);
        screen(4);
        Host.press(c.NUM_9);
        screen(3);
        // The middle grade, label 13, starts another pass at the same level, so levelIndex is
        // still 0.
        assertEquals(0, c.levelIndex);
        Host.press(c.SOFT_KEY_1);
        summary(0, c.labels[12]);
        // Quitting with none right gives label 12 and leaves levelIndex at the last index of
        // levelIds. The game then ends with label 17.
        assertEquals(c.levelIds.length - 1, c.levelIndex);
        screen(4);
        Host.press(c.NUM_9);
        assertEquals(c.labels[17], screen(2));
        Host.press(c.NUM_9);
        backAtTheMenu();
    }

    @Test
    public void sequentialModeTakesAGroupsQuestionsInOrderAndWraps() {
        c.selectionMode = 1;
        c.lifeCount = 0;
        // Group 1 starts at its fourth question and group 2 at its first. Rounds alternate groups
        // 1, 2, 1, 2, 1.
        c.nextIndex[0] = 3; // of the 5 questions of group 1
        c.nextIndex[1] = 0;
        play();
        assertTrue(screen(3).startsWith("Which gas"));
        answer(c.NUM_1, null);
        answer(c.NUM_1, null);
        assertTrue(screen(3).startsWith("How many sides"));
        answer(c.NUM_1, null);
        answer(c.NUM_1, null);
        assertTrue(screen(3).startsWith("Which planet"));
        // Round 5 wraps group 1 back to its first question, and the index then points at the
        // second.
        assertEquals(1, c.nextIndex[0]);
        Host.press(c.SOFT_KEY_1);
        summary(0, c.labels[12]);
        backAtTheMenu();
    }

    @Test
    public void randomModeAsksNoQuestionTwiceBeforeTheGroupIsUsedUp() {
        c.lifeCount = 0;
        // Questions 1, 2 and 5 of group 1 are used, which leaves questions 3 and 4 for rounds 1
        // and 3.
        c.usedFlags[0][0] = c.usedFlags[0][1] = c.usedFlags[0][4] = true;
        play();
        assertTrue(screen(3).startsWith("What is the largest ocean"));
        answer(c.NUM_1, null);
        answer(c.NUM_1, null);
        assertTrue(screen(3).startsWith("Which gas"));
        answer(c.NUM_1, null);
        answer(c.NUM_1, null);
        // the group is used up: a new cycle starts
        assertTrue(screen(3).startsWith("Which planet"));
        // The new cycle cleared the group's flags, and only the question just asked is marked.
        assertArrayEquals(new boolean[] {true, false, false, false, false}, c.usedFlags[0]);
        Host.press(c.SOFT_KEY_1);
        summary(0, c.labels[12]);
        backAtTheMenu();
    }
}
