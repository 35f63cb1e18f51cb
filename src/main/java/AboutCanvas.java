/*
 * Draws a static about panel over a tiled background, with a bottom bar and a weapon graphic, and
 * returns to the title screen when any key is pressed. paint loads its three images, draws them,
 * then drops them, so every paint reloads them from the JAR. keyPressed sets leaving before
 * switching screens, so the hideNotify that follows does not stop the shared music player.
 * showNotify restarts that player when the Gunshot flag muzikdurumu is true, unless skipShowNotify
 * is set.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutCanvas extends Canvas {

/**
 * Owning MIDlet; gives access to the title screen, the shared music player and the music flag.
 */
public Gunshot gunshot = null;
/**
 * Title-screen state captured at construction and written back to the title screen's savedState
 * and selectedState when a key leaves this screen.
 */
public int savedState;

    private int canvasWidth, canvasHeight;
    private Image backgroundImage, bottomBarImage, weaponImage;

    /**
     * Set by refresh, showNotify and keyPressed so that paint reloads the images; a full paint
     * clears it.
     */
    private boolean imagesPending;

    /**
     * True only from keyPressed until the next hideNotify, which resets it.
     */
    private boolean leaving;

    public boolean skipShowNotify;

    public AboutCanvas(Gunshot gunshot) {

	this.gunshot = gunshot;

	// Reads titleScreen, so Gunshot has to construct the title screen before this canvas.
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

	// Tiles the background with one extra column and row so partial tiles reach the edges; a
	// 176-wide canvas with a 64-wide tile gives 176/64+1 = 3 columns, covering x 0 to 191.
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

	// Leaves a 15 px margin at each side, and 40 px below the panel (which starts at y 20) for the
	// bottom bar.
	rectW = canvasWidth - 30;
	rectH = canvasHeight - 60;

        // paint large rectangle (siyah)
	g.fillRect(15, 20, rectW, rectH);

	// paint border
	g.setColor(96, 96, 96); // koyu gri
	g.drawRect(15, 20, rectW, rectH);

        Font textFont;
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(textFont);

        // paint about text
	g.setColor(192, 192, 192); // acik gri
	String info = "ABOUT";
	String[] description = new String[] { "Producted by",
					      "publisher.example",
					      " ",
					      "Developed by",
					      "devstudio.example",
						" ",
						"Copyright © 2008" };

        int STYLE = Graphics.HCENTER | Graphics.TOP;

	g.drawString(info, canvasWidth/2, 25, STYLE);

	// Rows are spaced by the font baseline plus 2 px; with a baseline of 11 they start at y 45,
	// 58, 71 and so on.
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

            gunshot.titleScreen.refresh();
            gunshot.titleScreen.setFullScreenMode(true);
            Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);

	    // set state for return to title screen
	    gunshot.titleScreen.savedState = savedState;
	    gunshot.titleScreen.selectedState = savedState;
	    gunshot.titleScreen.skipShowNotify = true;

		imagesPending = true;
	}

    public final void showNotify() {

        // A pending skip makes this whole method a no-op, leaving the music and images as they
        // are.
        if (!skipShowNotify) {

        imagesPending = true;

        if(gunshot.muzikdurumu==true){
        try {
			// A loop count of -1 makes the MMAPI player repeat without end; any failure to start
			// is ignored.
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

        // Stops the music only when the canvas is hidden by something other than its own key
        // press, such as the device pausing the MIDlet.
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
