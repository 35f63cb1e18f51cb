import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title menu: UP and DOWN move through the items with wrap-around, FIRE opens the highlighted one.
 */
public final class TitleScreen extends Canvas {

    public Gunshot gunshot = null;

    // item highlighted when the menu is shown again, and the one highlighted now
    public int savedState;
    /**
     * selectedState indexes items from 0 to 8, and the cases in open follow the same order.
     */
    public int selectedState;

    public boolean skipShowNotify;
    public boolean active;

    // 1 while there is a game to continue
    public int gameMode;

    // written by ExitScreen; the menu has a single page
    public int screenMode, lastScreenMode;

    private int canvasWidth, canvasHeight;
    private Image[] backdrop;

    private boolean imagesPending;

    private boolean leaving;

    private String[] items = new String[] { "New Game",
                                            "Continue",
                                            "Settings",
                                            "Keys",
                                            "About",
                                            "High Scores",
                                            "World Records",
                                            "Upload Scores",
                                            "Exit" };

    public TitleScreen(Gunshot gunshot) {

        this.gunshot = gunshot;

        savedState = 0;
        selectedState = 0;
        gameMode = 0;
        skipShowNotify = false;
    }

    /**
     * Forces images to be reloaded on the next paint.
     */
    public final void refresh() {

        leaving = false;

        imagesPending = true;

        repaint();

    }

    /**
     * Shows the menu from its saved item; a game paused in an earlier run can be continued.
     */
    public final void restart() {

        selectedState = savedState;

        // This only sets gameMode; endGame is what clears it.
        if ("1".equals(gunshot.durdurmakaydi))
        gameMode = 1;

        refresh();

    }

    public final void paint(Graphics g) {

        canvasWidth = getWidth();
        canvasHeight = getHeight();

        if (imagesPending) {
            backdrop = MenuScreen.loadBackdrop(gunshot, canvasWidth);
            // skipShowNotify covers a single showing and is cleared once the images load.
            skipShowNotify = false;
            imagesPending = false;
        }

        MenuScreen.drawBackdrop(g, backdrop, canvasWidth, canvasHeight);

	int rectW = canvasWidth - 30;
	int rectH = canvasHeight - 60;

	MenuScreen.drawPanel(g, 15, 20, rectW, rectH);

        Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(textFont);
        int lineHeight = textFont.getHeight() + 1;

	for (int i=0; i<items.length; i++) {
	    int top = 24 + lineHeight*i;
	    g.setColor(192, 192, 192); // acik gri
	    if (i == selectedState) {
	        g.setColor(96, 96, 96);
	        // The highlight starts at 16, one pixel inside the panel border drawn at 15.
	        g.fillRect(16, top, rectW-1, lineHeight);
	        g.setColor(255, 255, 255);
	    }
	    g.drawString(items[i], canvasWidth/2, top, Graphics.HCENTER | Graphics.TOP);
	}

    }

    public final void keyPressed(int keyCode) {

	switch (getGameAction(keyCode)) {
	    case UP:
		// Wraps from the first item to the last and back.
		selectedState--;
		if (selectedState < 0)
		    selectedState = items.length-1;
		repaint();
		return;
	    case DOWN:
		selectedState++;
		if (selectedState > items.length-1)
		    selectedState = 0;
		repaint();
		return;
	    case FIRE:
		open(selectedState);
		return;
	}

    }

    // opens item i the way its screen expects
    private void open(int i) {

	Canvas next = null;
	switch (i) {
	    case 0:
		gunshot.gameScreen.newGame();
		next = gunshot.gameScreen;
		break;
	    case 1:
		// Continue does nothing until there is a game to continue.
		if (gameMode != 1)
		    return;
		// a game left with Menu goes on as it was; otherwise the one saved by an earlier run
		if (!gunshot.yenioyunbasladi)
		    gunshot.gameScreen.continueSaved(gunshot.alinandurdurmaverisi);
		next = gunshot.gameScreen;
		break;
	    case 2:
		gunshot.settingsScreen.resetSettings();
		next = gunshot.settingsScreen;
		break;
	    case 3:
		gunshot.keysScreen.refresh();
		next = gunshot.keysScreen;
		break;
	    case 4:
		gunshot.aboutScreen.refresh();
		next = gunshot.aboutScreen;
		break;
	    case 5:
		gunshot.scoreScreen.gameMode = 1;
		gunshot.scoreScreen.reset();
		next = gunshot.scoreScreen;
		break;
	    case 6:
		gunshot.exitScreen.restart();
		next = gunshot.exitScreen;
		break;
	    case 7:
		gunshot.creditsScreen.reset();
		next = gunshot.creditsScreen;
		break;
	    case 8:
		// destroyApp(true) runs before notifyDestroyed tells the platform that the MIDlet has
		// ended.
		gunshot.destroyApp(true);
		gunshot.notifyDestroyed();
		return;
	}

	// Remembers the item so the menu comes back with it highlighted.
	savedState = selectedState;
	// leaving keeps hideNotify from stopping the music when the next screen opens.
	leaving = true;
	next.setFullScreenMode(true);
	Display.getDisplay(gunshot).setCurrent(next);

    }

    /**
     * Reloads images and restarts looping music unless the screen that showed the menu asked to
     * skip this.
     */
    public final void showNotify() {

        if (!skipShowNotify) {
            imagesPending = true;
            MenuScreen.playMusic(gunshot, true);
            repaint();
        }
    }

    /**
     * Pauses music on an outside interruption but not when one of the menu's screens is opened.
     */
    public final void hideNotify() {

        if (!leaving)
            MenuScreen.playMusic(gunshot, false);

        leaving = false;
    }

}
