import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Opening screen shown by startApp: the intro picture over the usual background; any key opens the
 * music question. It also holds the backdrop and music steps that the title menu, the game and
 * the score screen share.
 */
public final class MenuScreen extends Canvas {

    public Gunshot gunshot = null;

    private Image[] backdrop;
    private Image introImage;

    private boolean imagesPending;

    public MenuScreen(Gunshot gunshot) {

        this.gunshot = gunshot;
    }

    /**
     * Forces images to be reloaded on the next paint.
     */
    public final void refresh() {

        imagesPending = true;

        repaint();

    }

    public final void paint(Graphics g) {

        // Images load on the paint after refresh; a failed load shows an Alert.
        if (imagesPending) {
            backdrop = loadBackdrop(gunshot, getWidth());
            try {
                introImage = Image.createImage("/resimler/ilkresim.png");
            } catch (IOException ex) {
                showImageError(gunshot);
            }
            imagesPending = false;
        }

        int barHeight = drawBackdrop(g, backdrop, getWidth(), getHeight());
        // The intro picture is centred in the area above the bottom bar.
        g.drawImage(introImage, getWidth()/2, (getHeight()-barHeight)/2, Graphics.HCENTER | Graphics.VCENTER);

    }

	// handles any key press: on to the music question
	public final void keyPressed(int keyCode) {

            gunshot.helpScreen.restart();
            gunshot.helpScreen.setFullScreenMode(true);
            Display.getDisplay(gunshot).setCurrent(gunshot.helpScreen);
	}

    /**
     * Loads the background tile, the bottom bar stretched to the given width and the gun.
     */
    static Image[] loadBackdrop(Gunshot gunshot, int width) {

        // After an IOException, the entries not yet loaded stay null.
        Image[] images = new Image[3];
        try {
            images[0] = Image.createImage("/resimler/arkaplan.png");
            images[1] = Image.createImage("/resimler/altcubuk2.png");
            // The bar is stretched to the given width and keeps its own height.
            images[1] = ImageResizer.resize(images[1], width, images[1].getHeight());
            images[2] = Image.createImage("/resimler/silahnamlusu.png");
        } catch (IOException ex) {
            showImageError(gunshot);
        }
        return images;
    }

    private static void showImageError(Gunshot gunshot) {

        Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(gunshot).setCurrent(alert);
    }

    /**
     * Tiles the background, with one extra tile per axis for the remainder, then draws the bottom
     * bar and the gun above its right end; returns the bar's height.
     */
    static int drawBackdrop(Graphics g, Image[] backdrop, int width, int height) {

        Image background = backdrop[0], bottomBar = backdrop[1];

	// One tile more than the whole count on each axis covers the remainder. Width 240 with
	// 64-pixel tiles draws 4 tiles, 256 pixels.
	for(int x=0; x < (width/background.getWidth()+1); x++)
	for(int y=0; y < (height/background.getHeight()+1); y++)
	g.drawImage(background, x*background.getWidth(), y*background.getHeight(), Graphics.LEFT | Graphics.TOP);

	g.drawImage(bottomBar, 0, height, Graphics.LEFT | Graphics.BOTTOM);
        // The gun's bottom-right corner sits on top of the bar at the right edge.
        g.drawImage(backdrop[2], width, height-bottomBar.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

        return bottomBar.getHeight();
    }

    /**
     * Paints the black panel with its grey border that holds a screen's text.
     */
    static void drawPanel(Graphics g, int x, int y, int width, int height) {

	g.setColor(0, 0, 0); // siyah
	g.fillRect(x, y, width, height);
	g.setColor(96, 96, 96); // koyu gri
	// drawRect spans width + 1 by height + 1 pixels, so the border runs one pixel past the fill on
	// the right and bottom.
	g.drawRect(x, y, width, height);
    }

    /**
     * Starts the looping music, or stops it, while music is on; a player failure is ignored as the
     * other screens ignore theirs.
     */
    static void playMusic(Gunshot gunshot, boolean play) {

        // With music off, nothing is started or stopped.
        if (!gunshot.muzikdurumu)
            return;
        try {
            if (play) {
                // A loop count of -1 repeats the music without end.
                gunshot.musicPlayer.setLoopCount(-1);
                gunshot.musicPlayer.start();
            } else {
                gunshot.musicPlayer.stop();
            }
        } catch (Exception e) {
        }
    }

}
