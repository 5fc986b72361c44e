// Stand-in for the Nokia UI API's full-screen canvas, which no registry serves: a MIDP 2.0
// canvas in full-screen mode, so that getWidth and getHeight give the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
