import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QuizCanvas extends BaseCanvas implements Runnable {

//  resources
    public ResourceReader resources = new ResourceReader(); //resource reader
    public Trivia midlet;           //trivia midlet
    public int[] imageIds = new int[7];  //screen background images
    public String[] labels;         //variable labels
    
//  cosmetics settings
    public int language;            //roman or arabic
    public int backgroundColor;     //background color
    public int borderColor;         //border color
    public int selectedColor;       //selected color
    public int answerColor;         //answer text color
    public int titleColor;          //title color
    public Font menuFont;           //menu title font
    public Font questionFont;       //question font
    public Font infoFont;           //information font
    public int menuLineHeight;      //height of menu lines
    public int questionLineHeight;  //height of question lines
    public int infoLineHeight;      //height of info lines

//  game settings
    public boolean showScore;       //whether to show score or not
    public boolean showLives;       //whether to show lives or not
    public int lifeCount;           //number of lives
    public boolean showTimer;       //whether to show timer or not
    public int timeLimit;           //amount of time allowed
    public int[] questionSetIds;     //list of question set identifiers
    public int[] roundPoints;       //points per round
    public boolean adaptiveMode;    //whether game is adaptive
    public int[] levelIds;       //level images
    public boolean showFeedback;    //whether to show feedback
    public boolean showProgress;    //whether to show progress
    public boolean levelsEnabled = true; //whether levels are enabled
    public int textAlign = 0;       //paragraph alignment
    public int gradeLowMin;         //grade poor range
    public int gradeLowMax;
    public int gradeMidMin;         //grade average range
    public int gradeMidMax;
    public int gradeHighMin;        //grade good range
    public int gradeHighMax;
    public int gradePassMin;        //grade excellent range
    public int gradePassMax;
    public int selectionMode = 0;   //0 selects questions randomly, otherwise sequentially
    public boolean showSummary;     //whether to show the final summary

//  sound
    public String introSound;       //intro sound
    public String questionSound;    //question sound
    public String correctSound;     //correct answer sound
    public String wrongSound;       //wrong answer sound

//  storage buffers and other data
    public int[][] questionSets;     //question file references
    public byte[] packageData;      //data of question package
    public boolean[][] usedFlags;   //used questions (for random selection)
    public int[] nextIndex;	    //current question per group (for sequential selection)
    public int currentImageId = -1; //identifier of current image

//  menu variables
    public String[] menuItems = { "play", "info", "about", "exit" }; //menu items
    public int menuSelection;       //menu item selected
    public boolean arabic;          //indicates whether roman or arabic
    public String[] lines = new String[30]; //lines to display
    public int lineCount;           //number of lines
    public int scrollTop;           //scroll y-coordinate
    public int scrollOffset;        //scroll amount used in questions
    
//  multiple choice properties
    public boolean arrowBlink;      //whether scroll arrows are blinking
    public int selectedAnswer;      //multiple choice selected item
    
//  time limit properties
    public int timeLeft;            //amount of time left
    public int headerHeight = 40;   //height of header
    public int footerY = 180;       //y location of footer
    
//  game play variables
    public int levelIndex;          //current level
    public int score;               //score
    public int livesLeft;           //num of lives
    public Random random = new Random(); //random number
    
//  screen image
    public boolean blinkOn;         //indicates whether flag is blinking
    public int screenState = 0;     //current state
    public Image screenImage;       //screen background image
   
    
//  constructor
    public QuizCanvas(Trivia midlet) {
    	this.midlet = midlet;
    }

//  show logo, load configuration and run the main menu
    public void run() {
    	// displayLogo stays false when /operator.png can't be loaded, so the 3-second wait is
    	// skipped.
    	boolean displayLogo = false;
    	try {
//          show logo
    		screenImage = Image.createImage("/operator.png");
    		refresh();
    		displayLogo = true;
    	} catch (Exception e) {
    	}
    	// Start time of the logo display. Loading the configuration counts toward the 3 seconds.
    	long logoStart = System.currentTimeMillis();
//      read and load configuration
    	loadConfig();
//      load first background image
    	loadImageForIndex(0);
//      display logo for 3 seconds
        while (displayLogo && (System.currentTimeMillis() - logoStart) < 3000) {
        	try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
//      play sound
		playSound(introSound);
//      wait for a key
		showPrompt();
//      main menu
		runMenu();
    }

//  handles pause events from the AMS
    public void hideNotify() {
    	// Called when the canvas leaves the display; any playing sound is stopped.
    	stopSound();
    }

//  loads configuration
    private void loadConfig() {
//      load settings
    	resources.open("config.non");
        // Fields are read in the exact order stored in config.non, so moving any read shifts every
        // later value. The first int is read and not used.
        resources.readInt();
        imageIds[0] = resources.readInt();
        imageIds[1] = resources.readInt();
        imageIds[2] = resources.readInt();
        imageIds[3] = resources.readInt();
        imageIds[4] = resources.readInt();
        imageIds[5] = resources.readInt();
        imageIds[6] = resources.readInt();

        labels = resources.readStringArray();
        language = resources.readInt();
        backgroundColor = resources.readInt();
        borderColor = resources.readInt();
        selectedColor = resources.readInt();
        answerColor = resources.readInt();
        titleColor = resources.readInt();
        // Arguments are evaluated left to right, so the file stores face, style and size for each
        // font. Line heights add 4 or 2 pixels of spacing.
        menuFont = Font.getFont(resources.readInt(), resources.readInt(), resources.readInt());
        menuLineHeight = menuFont.getHeight() + 4;
        questionFont = Font.getFont(resources.readInt(), resources.readInt(), resources.readInt());
        questionLineHeight = questionFont.getHeight() + 2;
        infoFont = Font.getFont(resources.readInt(), resources.readInt(), resources.readInt());
        infoLineHeight = infoFont.getHeight() + 2;

        showScore = resources.readBoolean();
        showLives = resources.readBoolean();
        lifeCount = resources.readInt();
        showTimer = resources.readBoolean();
        timeLimit = resources.readInt();
        questionSetIds = resources.readIntArray();
        roundPoints = resources.readIntArray();
        adaptiveMode = resources.readBoolean();
        levelIds = resources.readIntArray();
        showFeedback = resources.readBoolean();
        showProgress = resources.readBoolean();
        headerHeight = resources.readInt();
        footerY = resources.readInt();
        // The footer is clamped to the screen so the question band never reaches below it.
        if (footerY > screenHeight) footerY = screenHeight;
        levelsEnabled = resources.readBoolean();
        
        gradeLowMin = resources.readInt();
        gradeLowMax = resources.readInt();
        gradeMidMin = resources.readInt();
        gradeMidMax = resources.readInt();
        gradeHighMin = resources.readInt();
        gradeHighMax = resources.readInt();
        gradePassMin = resources.readInt();
        gradePassMax = resources.readInt();

        textAlign = resources.readInt();
        selectionMode = resources.readInt();
        showSummary = resources.readBoolean();
        
        introSound = resources.readString();
        questionSound = resources.readString();
        correctSound = resources.readString();
        wrongSound = resources.readString();

        resources.open(null);

//      read and store file positions
        resources.open("questions.pkg");
//      number of groups
    	int n = resources.readInt();
    	// questions.pkg holds the group count, then per group a question count and that many
    	// offsets, then the package length and its bytes. The offsets index into packageData.
    	questionSets = new int[n][];
    	usedFlags = new boolean[n][];
        nextIndex = new int[n];
        for (int i = 0; i < n; i++) {
            int count = resources.readInt();
            int[] offsets = new int[count];
            for (int j=0; j<count; j++) {
               offsets[j] = resources.readInt();
            }
            questionSets[i] = offsets;
            usedFlags[i] = new boolean[count];
        }
//      read resource data
        try {
//          store data
            packageData = new byte[resources.readInt()];
            // A read failure is ignored here; packageData may then be null or only partly filled.
            resources.stream.readFully(packageData);
        } catch (Exception e) {
        }
        resources.open(null);
    }

//  load image by index
    private void loadImageForIndex(int index) {
    	try {
    		// The image reloads only when the id changes. Files are named /img<id>.png, e.g. id 3
    		// gives /img3.png. index must be 0 to 6.
    		if (currentImageId != imageIds[index]) {
    			screenImage = Image.createImage("/img" + imageIds[index] + ".png");
    			currentImageId = imageIds[index];
    		}
    	} catch (Exception e) {
    		System.out.println("img:" + imageIds[index]);
    		e.printStackTrace();
    		screenImage = null;
    		// Resetting the id makes the next call retry the load.
    		currentImageId = -1;
    	}
    }

//  load image by identifier
    private void loadImage(int id) {
    	try {
    		if (currentImageId != id) {
    			screenImage = Image.createImage("/img" + id + ".png");
    			currentImageId = id;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		screenImage = null;
    	}
    }

//  shows main menu
    public void runMenu() {
//      read menu items
    	menuItems[0] = labels[0];
    	menuItems[1] = labels[1];
    	menuItems[2] = labels[2];
    	menuItems[3] = labels[3];
//      check language
		arabic = (language == 1);
//      set up screen
		screenState = 1;
        menuSelection = 0;
		lastKeyPressed = KEY_NONE;
		lastKeyReleased = KEY_NONE;
        loadImageForIndex(6);
//      refresh screen
        refresh();
//      wait for input and handle menu selection
        while (true) {
        	// This loop never returns; the exit item leaves only through destroyApp.
        	resources.throttle(0);
        	// if any key pressed
        	if (lastKeyPressed != KEY_NONE) {
        		// if pressed Up
        		if ((lastKeyPressed == KEY_UP) && (menuSelection > 0)) {
    				menuSelection--;
        		// if pressed Down
        		} else if ((lastKeyPressed == KEY_DOWN) && (menuSelection < 3)) {
    				menuSelection++;
        		// if pressed Fire or a soft key
        		} else if ((lastKeyPressed == KEY_FIRE) || (lastKeyPressed == SOFT_KEY_1) || (lastKeyPressed == SOFT_KEY_2)) {
                    switch (menuSelection) {
	                    case 0: {
	                    	stopSound();
	                    	playRounds();
	                    	// Rounds replace the background, so the menu image is loaded again.
	                    	loadImageForIndex(6);
	                    	break;
	                    }
	                    case 1: {
	                    	showInfo(labels[4]);
	                    	break;
	                    }
	                    case 2: {
	                    	showInfo(labels[5]);
	                    	break;
	                    }
	                    case 3: {
	                    	try {
	                    		stopSound();
	                    		midlet.destroyApp(true);
	                    	} catch (Exception e) {
	                    	}
	                    	break;
	                    }
                    }
    				// Submenus and rounds change screenState, so the menu state is restored after
    				// every selection.
    				screenState = 1;
        		}
				// reset lastKeyPressed to none
        		lastKeyPressed = KEY_NONE;
				lastKeyReleased = KEY_NONE;
//      screen refresh is required only when a user presses a key, 
//      instead of constantly refereshing the screen during the main event loop	
        		refresh();
            }
        	resources.throttle(100);
        }
    }

//  draws main menu
    public void drawMenu(Graphics g) {
//      initialise variables
        int menuHeight = menuItems.length * menuLineHeight;
        // Centers the menu vertically, e.g. 4 items of 20 px on a 208 px screen start at (208 -
        // 80) >> 1 = 64.
        int offsetY = (screenHeight - menuHeight) >> 1;
//      translate width and height
        int padding = 4;
        // The box is inset 4 px at each side: a 176 px screen gives a 168 px box at x = 4,
        // reaching 3 px above and below the items.
        int docWidth = screenWidth - (padding<<1);
//      draw menu background
        g.setColor(backgroundColor);
        g.fillRect((screenWidth - docWidth) / 2, offsetY - 3, docWidth, menuHeight + 6);
//      draw background border
        g.setColor(borderColor);
        g.drawRect((screenWidth - docWidth) / 2, offsetY - 3, docWidth, menuHeight + 6);
//      use the standard font
    	g.setFont(menuFont);
//        draw menu items
    	for (int i = 0; i < menuItems.length; i++) {
//          translate string
    		String str = menuItems[i];
//          if arabic, draw text right to left
    		if (arabic) {
    			str = ResourceReader.reverse(str);
    		}
//          change colour if current entry is selected
    		g.setColor((i == menuSelection) ? selectedColor : borderColor);
//          draw text with the entered description
    		g.drawString(str, getWidth()/2, offsetY, Graphics.HCENTER | Graphics.TOP);
            offsetY += menuLineHeight;
    	}
    }
// function to determine the index of the word before the cut-off point
    public int findLineBreak(String text, int from) {
    	// Returns the index of the first space or newline at or after from, or -1 when none
    	// remains.
    	for (int end = from; end < text.length(); end++) {
    		char c = text.charAt(end);
    		if ((c == ' ') || (c == '\n')) {
    			return end;
    		}
    	}
    	return -1;
    }

//  shows help page
    public void showInfo(String info) {
// wrap text
    	screenState = 2;
        // screenState stays 2 on return; the caller sets it back.
        lastKeyReleased = KEY_NONE;
        lastKeyPressed = KEY_NONE;
        wrapText(info, arabic, menuFont, 0);
        scrollLines();
    }
    
    // shows notification
    public void showNotice(String info) {
    	// Unlike showInfo, the previous state is restored once the notice is dismissed.
    	int state = screenState;
    	screenState = 2;
    	lastKeyReleased = KEY_NONE;
    	lastKeyPressed = KEY_NONE;
    	wrapText(info, arabic, infoFont, 0);
    	scrollLines();
    	screenState = state;
    }

// scrolls text and reacts to input commands
    public void scrollLines() {
//      display message in the center if it fits on the screen
        int docHeight = lineCount * infoLineHeight;
        if ((screenHeight - docHeight) >= 0) {
        	scrollTop = ((screenHeight - docHeight) >> 1);
        } else {
        	scrollTop = 0;
        }
        int counter = 0;
        blinkOn = true;
        lastKeyReleased = KEY_NONE;
        lastKeyPressed = KEY_NONE;
        refresh();
//      until a key other than up or down is pressed
		while (true) {
			resources.throttle(0);
//          checkBlink
        	counter++;
        	// Every fifth pass toggles the arrows and repaints; a key press alone does not repaint
        	// here.
        	if (counter == 5) {
        		blinkOn = !blinkOn;
        		counter = 0;
        		refresh();
        	}
//          check if key was pressed
			if (lastKeyPressed != KEY_NONE) {
				// Down is allowed only while text reaches below the screen, up only while
				// scrollTop is negative.
				if (lastKeyPressed == KEY_DOWN) {
	        		if ((docHeight + scrollTop) > screenHeight) scrollTop -= infoLineHeight;
				} else if (lastKeyPressed == KEY_UP) {
	        		if (scrollTop < 0) scrollTop += infoLineHeight;
				} else {
					// Any other key ends scrolling; lastKeyPressed is left set for the caller to
					// clear.
					break;
				}
				lastKeyPressed = KEY_NONE;
			}
			resources.throttle(100);
		}
    }
    
  //draws scrolling lines
    public void drawLines(Graphics g) {
    	if (lines != null)
    	{
	        int x = 0;
        	g.setColor(titleColor);
         	g.setFont(infoFont);
	        for (int i = 0; i < lineCount; i++) {
	        	if (lines[i] != null) {
		        	g.drawString(lines[i], screenWidth / 2, scrollTop + infoLineHeight * i, Graphics.TOP | Graphics.HCENTER);
	        	}
	        }

	//        draw scroll arrows
	        g.setColor(selectedColor);
	        if (blinkOn) {
	        	if (scrollTop < 0) {
	            	for (int i = 0; i < 8; i++) {
	                	// Arrows are triangles 8 rows tall, drawn at the left when text is right
	                	// aligned and at the right otherwise.
	                	x = (textAlign == 2) ? 5 : (screenWidth - 5);
	    	        	g.drawLine(x - i/2, i, x + i/2, i);
	            	}
	        	}
	        	if ((lineCount * infoLineHeight + scrollTop) > screenHeight) {
	            	for (int i = 0; i < 8; i++) {
	                	x = (textAlign == 2) ? 5 : (screenWidth - 5);
	    	        	g.drawLine(x - i/2, screenHeight - 1 - i, x + i/2, screenHeight - 1 - i);
	            	}
		        }
        	}
        }
    }
    
//  break down text for display
    public void wrapText(String text, boolean arabic, Font font, int currLine) {
    	// With arabic set, the whole text is reversed before it is split.
    	if (arabic) text = ResourceReader.reverse(text);
        int docWidth = screenWidth - 8;
        int pos;
        int start;
        int counter = 0;
        text = text.trim();
        int len = text.length();
//      get number of parts
        for (start = 0; start < len; start++) {
        	// Each space or newline ends a part, so partCount is separators plus one; runs of
        	// separators give empty parts.
        	if ((text.charAt(start) == ' ') || (text.charAt(start) == '\n')) {
                counter++;
            }
        }
//      seperate text into parts
        int partCount = counter + 1;
        String[] items = new String[partCount];
        counter = 0;
        String suffix = "";
        for (start = 0; start < len; start++) {
//          find index of next line break
        	pos = findLineBreak(text, start);
//          if no more line breaks, add as-is to buffer
        	if (pos == -1) {
        		items[counter++] = suffix + text.substring(start);
        		break;
//          or if discovered eol, add to buffer and update
        	} else {
        		// A part that follows a newline keeps a leading \n, which later forces a new line.
        		items[counter++] = suffix + text.substring(start, pos);
        		if (text.charAt(pos) == '\n') {
        			suffix = "\n";
        		} else {
        			suffix = "";
        		}
        		// The loop increment then steps past the separator.
        		start = pos;
        	}
        }
//      starting index
        int from = currLine;
        String sub = "";
//      get width of space
        int spaceLen = font.charWidth(' ');
//      process if not arabic
        if (!arabic) {
            sub = items[0];
            // Greedy packing: parts join with a space while the line fits docWidth (screenWidth -
            // 8) and the next part doesn't force a new line. The pass at i == partCount only
            // writes out the last line.
            for (int i = 1; i <= partCount; i++) {
            	if ((i < partCount) && ((font.stringWidth(sub) + spaceLen + font.stringWidth(items[i])) <= docWidth) && !items[i].startsWith("\n")) {
    				sub += " " + items[i];
            	} else {
            	    // Lines fill the shared lines array from currLine on; more than 30 lines in
            	    // total overflow it and throw.
            	    lines[from++] = sub;
            	    if (i == partCount) break;
                    sub = items[i];
                    if (sub.startsWith("\n")) {
                        sub = sub.substring(1);
                    }
            	}
            }
//      process is arabic
        } else {
            // Arabic packs from the last part toward the first, prepending each part, so the first
            // stored line holds the last parts.
            sub = items[partCount - 1];
            for (int i = partCount - 2; i >= -1; i--) {
            	if ((i >= 0) && ((font.stringWidth(items[i]) + spaceLen + font.stringWidth(sub)) <= docWidth && !items[i].startsWith("\n"))) {
            		sub = items[i] + " " + sub;
            	} else {
            	    lines[from++] = sub;
                    if (i == -1) break;
                    sub = items[i];
                    if (sub.startsWith("\n")) {
                        sub = sub.substring(1);
                    }
            	}
            }
        }
	    lineCount = from;
    }

//  asks a question
    public int askQuestion(String[] items) {
//      initialize needed variables
    	lastKeyPressed = KEY_NONE;
    	// Returns the chosen answer 1 to 5 for a number key, -2 when soft key 1 or fire quits, or
    	// -1 when time runs out. items[0] is the question, the rest are answers.
    	lastKeyReleased = KEY_NONE;
//      get question lines
    	wrapText(items[0], (language == 1), questionFont, 0);
//      append empty item
    	lines[lineCount++] = null;
//      append answers
        for (int i = 1; i < items.length; i++) {
            // Each answer is wrapped after the lines so far and prefixed with its number, e.g. "2.
            // ".
            wrapText(i + ". " + items[i], (language == 1), questionFont, lineCount);
        }
//      set up question screen
    	lastKeyPressed = KEY_NONE;
    	lastKeyReleased = KEY_NONE;
    	scrollOffset = 0;
        int counter = 0;
        // selectedAnswer only moves with Up and Down; the returned value comes from number keys,
        // soft key 1 or fire.
        selectedAnswer = 1;
        timeLeft = timeLimit;
        int timerCounter = 0;
    	screenState = 3;
//      while user has not answered
    	while (true) {
    		resources.throttle(0);
//          if key pressed
            if (lastKeyPressed != KEY_NONE) {
				if (lastKeyPressed == KEY_DOWN) {
    	            // Scrolls only while text reaches below the band between header and footer.
    	            if ((lineCount * questionLineHeight + scrollOffset) > (footerY - headerHeight)) scrollOffset -= questionLineHeight;
    	            if (selectedAnswer < items.length) selectedAnswer++;
	            } else if (lastKeyPressed == KEY_UP) {
    	            if (scrollOffset < 0) scrollOffset += questionLineHeight;
    	            if (selectedAnswer > 1) selectedAnswer--;
                
                } else if (lastKeyPressed == NUM_1) return 1;
                else if (lastKeyPressed == NUM_2) return 2;
                else if (lastKeyPressed == NUM_3) {
                	// Keys 3 to 5 count only when that many answers exist; 1 and 2 are always
                	// accepted.
                	if (items.length > 3) return 3;
                } else if (lastKeyPressed == NUM_4) {
                	if (items.length > 4) return 4;
                } else if (lastKeyPressed == NUM_5) {
                	if (items.length > 5) return 5;
                } else if ((lastKeyPressed == SOFT_KEY_1) || (lastKeyPressed == KEY_FIRE)) {
                	return -2;
                }
                lastKeyPressed = KEY_NONE;
            }
//          check blink
        	counter++;
        	if (counter == 5) {
        		arrowBlink = !arrowBlink;
            	counter = 0;
            }
//          check time limit
        	if (timeLimit > 0) {
//          decrement timer if there is a time limit
        		timerCounter++;
            	// timeLeft drops once every 10 passes, e.g. timeLimit 30 times out after 300
            	// passes. A limit of 0 or less never times out.
            	if (timerCounter == 10) {
                    timeLeft--;
                    timerCounter = 0;
                    if (timeLeft == 0) return -1;
            	}
            }
        	resources.throttle(100);
        	// Repaints every pass so the timer and blinking arrows stay current.
        	refresh();
    	}
    }
    
    //draws the question and answers
    public void drawQuestion(Graphics g) {
    	g.setFont(questionFont);
    	g.setColor(answerColor);
//      get position of text
        int offsetY = headerHeight + scrollOffset;
//      display lines to screen
    	if (lines != null) {
        	// Clipped to the band between header and footer so scrolled text never covers the
        	// status line or footer.
        	g.setClip(0, headerHeight, screenWidth, footerY - headerHeight);
	        for (int i = 0; i < lineCount; i++) {
	        	// Lines wholly above the band or at or below footerY are skipped.
	        	if ((lines[i] != null) && (offsetY > (headerHeight - questionLineHeight)) && (offsetY < footerY)) {
    	            switch (textAlign) {
        	            case 0: {
        	            	g.drawString(lines[i], getWidth()/2, offsetY, Graphics.HCENTER | Graphics.TOP);
        	            	break;
        	            }
        	            case 1: {
        	            	g.drawString(lines[i], 5, offsetY, Graphics.LEFT | Graphics.TOP);
        	            	break;
        	            }
        	            case 2: {
    			        	g.drawString(lines[i], getWidth() - 5, offsetY, Graphics.RIGHT | Graphics.TOP);
        	            	break;
        	            }
    	            }
	        	}
	        	offsetY += questionLineHeight;
	        }
//          remove clipping
        	g.setClip(0, 0, screenWidth, screenHeight);
    		g.setFont(menuFont);
    		g.setColor(borderColor);

//	        show lives
	        if (showLives) {
	            int size = 8;
		        for (int i = 1; i <= livesLeft; i ++) {
			        // Lives are 8 px squares packed from the right edge; life i starts at
			        // screenWidth - 10 * i.
			        g.fillRect(screenWidth - ((size + 2) * i), 0, size, size);
		        }
	        }
//	        show timer
	        if (showTimer) {
			    g.drawString("" + timeLeft, 2, 0, Graphics.TOP | Graphics.LEFT);
	        }
//	        show score
	        if (showScore) {
		        g.drawString("" + score, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
	        }
//	        blink arrows
	        if (arrowBlink) {
//	        show up arrow
	        	if (scrollOffset < 0) {
	            	for (int i = 0; i < 8; i++) {
	                	int x = (textAlign == 2) ? 5 : (screenWidth - 5);
	    	        	g.drawLine(x - i/2, headerHeight + i, x + i/2, headerHeight + i);
	            	}
	        	}
//	        show down arrow
	        	if (((lineCount * questionLineHeight) + scrollOffset) > (footerY - headerHeight)) {
	            	for (int i = 0; i < 8; i++) {
	                	int x = (textAlign == 2) ? 5 : (screenWidth - 5);
	    	        	g.drawLine(x - i/2, footerY - i, x + i/2, footerY - i);
	            	}
	        	}
	        }
	        
	        g.setColor(selectedColor);
	        g.drawString((language == 1) ? ResourceReader.reverse(labels[19]) : labels[19], 5, screenHeight - menuLineHeight, Graphics.LEFT | Graphics.TOP);
    	}
    }

//  displays questions sequentially
    public void playRounds() {
//      set level to first
    	score = 0;
        levelIndex = 0;
    	livesLeft = lifeCount;
    	try {
//         loop until the game ends
    		while (true) {
//             reset round counters
    			int correctCount = 0;
	            int wrongCount = 0;
	            boolean quit = false;
//             iterate through all the rounds
				for (int i = 0; i < questionSetIds.length; i++) {
//                select next question
					int k;
					int pos;
					// Set ids are 1-based; an id past the last group falls back to the last group.
					int group = (questionSetIds[i] - 1);
					if (group >= questionSets.length) group = questionSets.length - 1;
	            	if (selectionMode == 0) {
	            		// Random mode starts at a random position; if that question was used, the
	            		// first unused one is taken instead.
	            		pos = Math.abs(random.nextInt()) % questionSets[group].length;
		                if (usedFlags[group][pos]) {
	        				for (k = 0; k < usedFlags[group].length; k++) {
	        					if (!usedFlags[group][k]) {
	        						pos = k;
	        						break;
	        					}
	        				}
	        				// When every question was used, all flags are cleared and the random
	        				// pick is reused, starting a new cycle.
	        				if (k == usedFlags[group].length) {
		            			for (k = 0; k < usedFlags[group].length; k++) {
		            				usedFlags[group][k] = false;
		            			}
	        				}
		                }
			            k = questionSets[group][pos];
		                usedFlags[group][pos] = true;
	            	} else {
	    				// Sequential mode cycles through the group, wrapping nextIndex to 0 after
	    				// the last question.
	    				pos = nextIndex[group];
	    				nextIndex[group]++;
	            		if (nextIndex[group] == questionSets[group].length) {
	            			nextIndex[group] = 0;
	            		}
	    				k = questionSets[group][pos];
	            	}
//                parse question
					DataInputStream d = new DataInputStream(new ByteArrayInputStream(packageData, k, packageData.length - k));
					String question = ResourceReader.readModifiedUtf(d);
//                read image
					int imageId = d.readInt();
					int answerCount = d.readInt();//read number of answers

					// answers[0] holds the question; slots 1 to answerCount receive the shuffled
					// answers.
					String[] answers = new String[answerCount + 1];
					answers[0] = question;
	                String[] storedAnswers = new String[answerCount];
	                int[] ids = new int[answerCount];
//                read answers
	                for (k = 0; k < storedAnswers.length; k++) {
	                    storedAnswers[k] = ResourceReader.readModifiedUtf(d);
	                    ids[k] = k+1;
	                }
	                int correctId = d.readInt();
	                int correctAnswer = 0;
//                now as we have identifier of the correct answer fill in the answers list, and set answer to keypad correct id.
	            	k = 0;
	            	// Each answer takes a random slot, moving forward and wrapping to 1 when
	            	// taken. E.g. with 3 answers and correctId 2: answer 1 lands in slot 2, answer
	            	// 2 draws 2 and moves to 3, so correctAnswer = 3.
	            	while (k < storedAnswers.length) {
	            		int id = (Math.abs(random.nextInt()) % answerCount) + 1;
	            		while (true) {
		                    if (answers[id] == null) {
					        	answers[id] = storedAnswers[k];
			            		if (k + 1 == correctId) correctAnswer = id;
					        	k++;
			                    break;
			                }
			                if (++id == answers.length) id = 1;
	            		}
	            	}
//                read result messages
		            String correctMessage = ResourceReader.readModifiedUtf(d);
		            String wrongMessage = ResourceReader.readModifiedUtf(d);
		            d.close();
//            	show question image
			   	    if (imageId >= 0) {
				   		// A non-negative image id indexes imageIds, so it must be 0 to 6.
				   		loadImageForIndex(imageId);
			   	    } else {
				   	    // In adaptive mode with levels enabled the current level's image is shown,
				   	    // otherwise background 1.
				   	    if (adaptiveMode & levelsEnabled) {
//                       		show the image of the current level
		                    loadImage(levelIds[levelIndex]);
				   	    } else {
				   	    	loadImageForIndex(1);
				   	    }
			   	    }
//				    play sound and ask the question
	        		stopSound();
			    	playSound(questionSound);
	                int answerNumber = askQuestion(answers);
	                stopSound();
//                display appropriate information
	                if (answerNumber == correctAnswer) {
					    playSound(correctSound);
//                  display correct answer image and check whether to show feedback
//                  increment number of right answers
	                    correctCount++;
	                    score += roundPoints[i];
		                if (showFeedback) {
					   		loadImageForIndex(2);
	                		showNotice((correctMessage.length() > 0) ? correctMessage : labels[6]);
	                	}
	                } else {
					    playSound(wrongSound);
//                  exit the game
					    if (answerNumber == -2) {
					    	quit = true;
			           		break;
					    }
//                  display wrong answer image and check whether to show feedback
//                  increment number of wrong answers
	                    wrongCount++;
	                    if (showFeedback) {
					   		loadImageForIndex(3);
	                    	showNotice((wrongMessage.length() > 0) ? wrongMessage : labels[7]);
	                    }
	                    // Lives only count down from above zero, so lifeCount 0 gives unlimited
	                    // lives; reaching zero ends the pass and the game.
	                    if (livesLeft > 0) {
	                        livesLeft --;
	        	            if (livesLeft == 0) {
						   		loadImageForIndex(3);
							    showNotice(labels[8]);
							    quit = true;
	        	            	break;
	                    	}
	                    }
	                }
	            }
//             show the results of the rounds
			    loadImageForIndex(4);
                if (showSummary) {
				    // Summary of correct answers out of questionSetIds.length, then the score.
				    showNotice(labels[9] + " " + correctCount + " " + labels[10] + " " + questionSetIds.length + "\n" + labels[11] + " " + score);
                }
		    	if (showProgress || adaptiveMode) {
		            // get grade and display the appropriate image.
				    loadImageForIndex(5);
				    // Integer percentage, e.g. 7 of 9 correct gives 77. Ranges are tested pass,
				    // high, mid, low; the first match wins and none may match.
				    int percentage = correctCount * 100 / questionSetIds.length;
				    if ((percentage >= gradePassMin) && (percentage <= gradePassMax)) {
						showNotice(labels[15]);
						// A pass grade lowers levelIndex by one; passing at level 0 ends the game.
						if (levelIndex > 0) {
                       		levelIndex -= 1;
						} else {
						    quit = true;
						}
				    } else if ((percentage >= gradeHighMin) && (percentage <= gradeHighMax)) {
						showNotice(labels[14]);
				    } else if ((percentage >= gradeMidMin) && (percentage <= gradeMidMax)) {
						showNotice(labels[13]);
				    } else if ((percentage >= gradeLowMin) && (percentage <= gradeLowMax)) {
						showNotice(labels[12]);
						// A low grade raises levelIndex by one; reaching the last level ends the
						// game.
						if (levelIndex < levelIds.length - 1) levelIndex += 1;
				    	if (levelIndex == levelIds.length - 1) {
							quit = true;
				    	}
				    }
		    	}
		    	// Without adaptive mode the game is a single pass.
		    	if (!adaptiveMode) break;
// restart game loop again..
				if (adaptiveMode) {
                	// Before the next pass the level image is shown until a key is pressed.
                	loadImage(levelIds[levelIndex]);
					showPrompt();
				}
//              quit when complete
				if (quit) {
				    // The closing message depends on whether the game ended at level 0.
				    if (levelIndex == 0) {
						showNotice(labels[16]);
				    } else {
						showNotice(labels[17]);
				    }
	                break;
				}
	        }
	    } catch (Exception e) {
		    // Any exception ends the game and shows its message, or its name when it has none, as a
		    // notice.
		    showNotice((e.getMessage() != null) ? e.getMessage() : e.toString());
	    }
    }

//  shows the blinking prompt until a key is pressed
    public void showPrompt() {
    	// State 4 shows only the prompt; the previous state returns after a key press.
    	int state = screenState;
    	screenState = 4;
    	lastKeyReleased = KEY_NONE;
    	lastKeyPressed = KEY_NONE;
    	blinkWait();
    	screenState = state;
    }
    
//  wait until user presses any key.
    public void blinkWait() {
        blinkOn = true;
        int counter = 0;
        lastKeyPressed = KEY_NONE;
        lastKeyReleased = KEY_NONE;
        refresh();
		// Returns on any key, repainting only when the prompt toggles every fifth pass.
		while (lastKeyPressed == KEY_NONE) {
			resources.throttle(0);
        	counter++;
        	if (counter == 5) {
        		blinkOn = !blinkOn;
        		counter = 0;
        		refresh();
        	}
			resources.throttle(100);
		}
    }
// blinking text, used to show  "waiting" or "loading" messages
    public void drawPrompt(Graphics g) {
    	if (blinkOn) {
     		g.setFont(menuFont);
     		g.setColor(selectedColor);
    		// labels[18] is the prompt, reversed for arabic, on the bottom line.
    		g.drawString((language == 1) ? ResourceReader.reverse(labels[18]) : labels[18], screenWidth / 2, screenHeight - menuLineHeight, Graphics.HCENTER | Graphics.TOP);
     	}
     }
    
    // draws the screen
    public void renderScreen(Graphics g) {
//      draw based on screen state
//      paint screen if image is loaded
        if (screenImage != null) {
        	g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
//      paint default black
        } else {
	    	g.setColor(0x000000);
	    	g.fillRect(0, 0, screenWidth, screenHeight);
        }
        g.setColor(0xffffff);
        // States: 0 background only, as during the logo, 1 menu, 2 scrolling text, 3 question, 4
        // prompt.
        switch (screenState) {
	        case 1: {
	            drawMenu(g);
	            break;
	        }

	        case 2: {
	            drawLines(g);
	            drawPrompt(g);
	            break;
	        }

	        case 3: {
		    	drawQuestion(g);
	            break;
	        }

		    case 4: {
            	drawPrompt(g);
	            break;
	        }
        }
    }
}
