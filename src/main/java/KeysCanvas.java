/*
 * Draws a static panel listing the controls and the game goal over a tiled background, with a
 * bottom bar and a weapon graphic, and returns to the title screen on any key. paint reloads its
 * three images each time, because it drops them after drawing. The leaving flag, set in
 * keyPressed, stops the hideNotify caused by that switch from stopping the shared music player.
 * showNotify restarts the music when muzikdurumu is true, unless skipShowNotify is set, and
 * requests a repaint.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeysCanvas extends Canvas {

/**
 * Owning MIDlet; used for the display, the title screen and the shared music player.
 */
public Gunshot gunshot = null;
/**
 * Copied from the title screen at construction and written back to its savedState and
 * selectedState on leaving.
 */
public int savedState;

    private int canvasWidth, canvasHeight;
    private Image backgroundImage, bottomBarImage, weaponImage;

    /**
     * True when paint must load the images; cleared only after a complete paint.
     */
    private boolean imagesPending;

    /**
     * Set only by keyPressed and cleared by the next hideNotify.
     */
    private boolean leaving;

    /**
     * While true, showNotify neither restarts music nor repaints; a complete paint sets it back to
     * false.
     */
    public boolean skipShowNotify;

    public KeysCanvas(Gunshot gunshot) {

	this.gunshot = gunshot;

	// Depends on Gunshot having built titleScreen before this canvas.
	savedState = this.gunshot.titleScreen.savedState;

	skipShowNotify = false;
    }

    public final void refresh() {

        leaving = false;

        imagesPending = true;

        repaint();

    }

    public final void paint(Graphics g) {

        // read current dimensions
        canvasWidth = getWidth();
        canvasHeight = getHeight();

        // colour for the panel
        g.setColor(0x000000);// siyah

        // load graphics from media; paint frees them after drawing, so a repaint loads them again
        if (imagesPending || backgroundImage == null) {
            try {
                // attempt to load graphics
                backgroundImage = Image.createImage("/resimler/arkaplan.png");
                bottomBarImage = Image.createImage("/resimler/altcubuk2.png");
                weaponImage = Image.createImage("/resimler/silahnamlusu.png");
            } catch (IOException ex) {
                // report error loading graphics
                Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(gunshot).setCurrent(alert);
                return;
            }
        }

	// One extra tile in each direction covers the leftover strip; a 208-high canvas with a 64-high
	// tile draws 208/64+1 = 4 rows, reaching y 255.
	for(int x=0; x < (canvasWidth/backgroundImage.getWidth()+1); x++)
	for(int y=0; y < (canvasHeight/backgroundImage.getHeight()+1); y++) 
	g.drawImage(backgroundImage, x*backgroundImage.getWidth(), y*backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        // free memory used by background graphic
        backgroundImage = null;

	// scale bottomBar to width of display
	if (bottomBarImage.getWidth() != canvasWidth)
	bottomBarImage = ImageResizer.resize(bottomBarImage, canvasWidth, bottomBarImage.getHeight());

	// draw bottom bar
	g.drawImage(bottomBarImage, 0, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);

        // draw weapon
        g.drawImage(weaponImage, canvasWidth, canvasHeight-bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

        // free memory used by graphics
        bottomBarImage = null;
        weaponImage = null;

	int rectW, rectH;

	// A 20 px margin on each side, wider than the about panel's 15 px, with the panel starting at
	// y 20.
	rectW = canvasWidth - 40;
	rectH = canvasHeight - 60;
        // paint large rectangle (siyah)
	g.fillRect(20, 20, rectW, rectH);

	// paint border
	g.setColor(96, 96, 96); // koyu gri
	g.drawRect(20, 20, rectW, rectH);

        Font textFont;
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	g.setFont(textFont);

	// paint keys text
	g.setColor(192, 192, 192); // acik gri
	String info = "KEYS";
	String[] description = new String[] { "Arrows: Move",
					      "OK: Fire",
					      "Soft1/* : Menu",
					      "Soft2/# : Exit",
						"Complete all floors",
						"to win the game.",
						"Find the disc",
						"before Exit Station."};

        int STYLE = Graphics.HCENTER | Graphics.TOP;

	g.drawString(info, canvasWidth/2, 25, STYLE);

	// Each line moves down by the font baseline plus 2 px from y 45, so the eight lines need about
	// 8 line heights of panel space.
	for (int i=0; i<description.length; i++)
	g.drawString(description[i], canvasWidth/2, 45+(textFont.getBaselinePosition()+2)*i, STYLE);

        // mark objects created
        if (imagesPending) {
            skipShowNotify = false;
            imagesPending = false;
            }

    }

	// handles any key press: back to the title screen
	public final void keyPressed(int keyCode) {

            leaving = true;

            // Refreshes and shows the title screen before its selection state is restored below.
            gunshot.titleScreen.refresh();
            gunshot.titleScreen.setFullScreenMode(true);
            Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);

	    // set state for return to title screen
	    gunshot.titleScreen.savedState = savedState;
	    gunshot.titleScreen.selectedState = savedState;
	    gunshot.titleScreen.skipShowNotify = true;

            // Clears these references so paint reloads them; imagesPending is set below for the
            // same reason.
            backgroundImage = null;
            bottomBarImage = null;

		imagesPending = true;
	}

    public final void showNotify() {

        if (!skipShowNotify) {

        imagesPending = true;

        // Restarts looping playback only when music is enabled; errors from the player are
        // ignored.
        if(gunshot.muzikdurumu==true){
        try {
			gunshot.musicPlayer.setLoopCount(-1);
            gunshot.musicPlayer.start();
			gunshot.muzikdurumu=true;
            }
            catch ( Exception e ) {
            }
        }

        repaint();

        }
    }

    public final void hideNotify() {

        // A hide not caused by keyPressed, such as the MIDlet being paused, stops the music while
        // the flag stays true, so the next showNotify can restart it.
        if(gunshot.muzikdurumu==true && !leaving){
        try {
            gunshot.musicPlayer.stop();
            }
            catch ( Exception e ) {
            }
        }

        leaving = false;

    }
    
}
