import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Two-option settings screen, for music and effects, each with two values where 0 means on and 1
 * means off; options are drawn from sprite strips.
 */
public final class SettingsCanvas extends Canvas {

    public int canvasWidth, canvasHeight;

    // numbers below NOT recalculated when screen dimensions change

    // number of options
    private int nOptions = 2;

    // maximum number of values
    private int[] maxValues = new int[nOptions];

    // option graphic dimensions
    private int optionWidth;
    private int optionHeight;

    // vertical margin space (between options)
    private int optionMargin;

    // values array(s), filled at startup
    private int[][] values;
    private int y;
    /**
     * The starting value of 2 also sets the minimum number of columns in the values table.
     */
    private int maxRows = 2;

    // image(s) array
    private Image[] options;

    private String[] imageFiles;
    private int titleMargin;
    private int selectedOptionIndex;
    private int lastOptionIndex;

    // current value(s), stored separately
    public int[] currentValue;
    private int[] lastValue;
    private boolean imagesPending;
    private boolean leaving;

    public Gunshot gunshot;
    private Image backgroundImage;
    private Image settingsBackdrop;
    private Image titleBar;
    private Image bottomBarImage;
    private Image weaponImage;
    private static int softKey1Code;

public int savedState;

    public boolean skipShowNotify;

    /**
     * Size read here can be wrong before the canvas is shown; paint reads it again.
     */
    public SettingsCanvas(Gunshot gunshot) {

	canvasWidth = getWidth();

	canvasHeight = getHeight();

	maxValues[0] = 2;
	maxValues[1] = 2;

	imageFiles = new String[nOptions];

	for(int i=0; i < nOptions; i++)
	imageFiles[i] = "/resimler/ayar" + i + ".png";

	// graphic dimensions
        optionWidth = 90;
        optionHeight = 32;

	// margin between options
	optionMargin = 20;

	// title margin between options
	titleMargin = 20;

	// find max number values
	for(int i=0; i < nOptions; i++)
	if (maxValues[i] > maxRows)
	maxRows = maxValues[i];

	// fill values table
	values = new int[nOptions][maxRows];

	// Fills values as 2*i+v, for example option 1 value 1 gives 3; this table is not read anywhere
	// in the class.
	for(int i=0; i < nOptions; i++)
	for(int v=0; v < maxValues[i]; v++)
	values[i][v] = 2*i + v;

	options = new Image[nOptions];

	// start first option
	selectedOptionIndex = 0;
	lastOptionIndex = 0;

	// array for current values
	currentValue = new int[nOptions];

	// array for previous value(s)
	lastValue = new int[nOptions];

	// mark images to be loaded
	imagesPending = true;

	this.gunshot = gunshot;

        // titleScreen must be constructed earlier so its savedState can be copied here.
        savedState = this.gunshot.titleScreen.savedState;

    }

    /**
     * Syncs the shown values with the current flags and must run before the screen is displayed,
     * since it also finds the soft key code used by keyPressed.
     */
    public final void resetSettings() {

        findSoftKey1Code();

        leaving = false;

        imagesPending = true;

        currentValue[0] = 0;
        if(gunshot.muzikdurumu==false)
        currentValue[0] = 1;
        currentValue[1] = 0;
        if(gunshot.efektdurumu==false)
        currentValue[1] = 1;

    }

    public final void paint(Graphics g) {

        canvasWidth = getWidth();
        canvasHeight = getHeight();

	// calculate vertical start position
	y = (canvasHeight - (nOptions * (optionHeight + optionMargin))) / 2;

        int rectW, rectH;

	rectW = canvasWidth - 30;
	rectH = canvasHeight - 60;

        Font textFont;
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(textFont);

	// load graphics from media
	if (imagesPending) {

            try {

                // attempt to load graphics
                backgroundImage = Image.createImage("/resimler/arkaplan.png");
                bottomBarImage = Image.createImage("/resimler/altcubuk2.png");
                weaponImage = Image.createImage("/resimler/silahnamlusu.png");
		settingsBackdrop = Image.createImage("/resimler/ayarzemin.png");
		titleBar = Image.createImage("/resimler/ayarbasliklari.png");

		// File names come from the constructor, ayar0.png and ayar1.png, one per option.
		for(int i = 0; i < nOptions; i++)
		options[i] = Image.createImage(imageFiles[i]);

            } catch (IOException ex) {

                // report error loading graphics
                Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(gunshot).setCurrent(alert);
                return;

            }

	}

        g.setColor(192, 192, 192);

	// The loop variable y hides the field y inside this loop only.
	for(int x=0; x < (canvasWidth/backgroundImage.getWidth()+1); x++)
	for(int y=0; y < (canvasHeight/backgroundImage.getHeight()+1); y++)
	g.drawImage(backgroundImage, x*backgroundImage.getWidth(), y*backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);

	// scale bottomBar to width of display
	if(imagesPending)
	bottomBarImage = ImageResizer.resize(bottomBarImage, canvasWidth, bottomBarImage.getHeight());

	// draw bottom bar
	g.drawImage(bottomBarImage, 0, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);

        // draw weapon
        g.drawImage(weaponImage, canvasWidth, canvasHeight-bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

        // paint large rectangle (siyah)
	g.setColor(0, 0, 0);
	g.fillRect(15, 15, rectW, rectH);

	// paint border
	g.setColor(96, 96, 96); // koyu gri
	g.drawRect(15, 15, rectW, rectH);

	// paint text
	g.setColor(192, 192, 192); // acik gri

	// check if title can be drawn
	if (y-titleMargin >= 0)
	g.drawString("SETTINGS", canvasWidth/2, 20, Graphics.HCENTER | Graphics.TOP);

	for(int i=0; i < nOptions; i++) {

	g.drawRegion(settingsBackdrop, 0, 0, settingsBackdrop.getWidth(), settingsBackdrop.getHeight(), 0, (canvasWidth - settingsBackdrop.getWidth()) / 2, 48+ i * 36, Graphics.LEFT | Graphics.TOP);

	// Each title strip is 18 pixels high, so option i's label is taken from offset 18*i.
	g.drawRegion(titleBar, 0, 18 * i, 58, 18, 0, (canvasWidth - titleBar.getWidth()) / 2, 46+ i * 36, Graphics.LEFT | Graphics.TOP);

	// Value rows are 15 pixels high: row v is the normal look, and row v+maxValues is the
	// highlighted look, so with 2 values row 3 is value 1 highlighted.
	g.drawRegion(options[i], 0, 15 * currentValue[i], optionWidth, 15, 0, (canvasWidth - options[i].getWidth()) / 2, 64 + i * 36, Graphics.LEFT | Graphics.TOP);

	}

	if (imagesPending) {
        skipShowNotify = false;
	imagesPending = false;
	}

	// redraw last value
	g.drawRegion(options[lastOptionIndex], 0, 15 * lastValue[lastOptionIndex], optionWidth, 15, 0, (canvasWidth - options[lastOptionIndex].getWidth()) / 2, 64 + lastOptionIndex * 36, Graphics.LEFT | Graphics.TOP);

	// redraw current value (highlighted)
	g.drawRegion(options[selectedOptionIndex], 0, 15 * (currentValue[selectedOptionIndex] + maxValues[selectedOptionIndex]), optionWidth, 15, 0, (canvasWidth - options[selectedOptionIndex].getWidth()) / 2, 64 + selectedOptionIndex * 36, Graphics.LEFT | Graphics.TOP);


    }

    // handles any key press
    public final void keyPressed(int keyCode) {

	        // left soft key or '*': apply music and effects settings and return to title screen
	        if(keyCode == softKey1Code || keyCode == '*') {

                    leaving = true;

                    gunshot.titleScreen.skipShowNotify = true;

		// apply music setting
                    if(currentValue[0]==0){
                    try {
			gunshot.musicPlayer.setLoopCount(-1);
            gunshot.musicPlayer.start();
			gunshot.muzikdurumu=true;
            }
            catch ( Exception e ) {
            }
        }

            if(currentValue[0]==1){
            try {
            gunshot.musicPlayer.stop();
			gunshot.muzikdurumu=false;
            }
            catch ( Exception e ) {
            }
        }

            // Effects are stored only as a flag: value 1 means off.
            gunshot.efektdurumu = currentValue[1]==0;

            // The switch happens before the image fields are cleared; all of this runs on the
            // event thread, so paint cannot run in between.
            gunshot.titleScreen.refresh();
            gunshot.titleScreen.setFullScreenMode(true);
            Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);

	    // set state for return to title screen
	    gunshot.titleScreen.savedState = savedState;
	    gunshot.titleScreen.selectedState = savedState;

            backgroundImage = null;
            bottomBarImage = null;
            weaponImage = null;
	    options[0] = null;
	    options[1] = null;
	    settingsBackdrop = null;
            titleBar = null;
		imagesPending = true;

	    }

	// react to direction keys...
	switch (getGameAction(keyCode)) {
	    case UP:
		// store last value
		lastOptionIndex = selectedOptionIndex;
		// copy last value to array
		lastValue[lastOptionIndex] = currentValue[selectedOptionIndex];
		// decrement index
		selectedOptionIndex--;
                if (selectedOptionIndex < 0)
                    selectedOptionIndex = nOptions-1;
		repaint();
		return;
	    case RIGHT:
		// store last value
		lastOptionIndex = selectedOptionIndex;
		// copy last value to array
		lastValue[lastOptionIndex] = currentValue[selectedOptionIndex];
		// increment value
		currentValue[selectedOptionIndex]++;
                // Values wrap around: with 2 values, 1+1 goes back to 0.
                if (currentValue[selectedOptionIndex] > (maxValues[selectedOptionIndex]-1))
                    currentValue[selectedOptionIndex] = 0;
		repaint();
		return;
	    case LEFT:
		// store last value
		lastOptionIndex = selectedOptionIndex;
		// copy last value to array
		lastValue[lastOptionIndex] = currentValue[selectedOptionIndex];
		// decrement value
		currentValue[selectedOptionIndex]--;
                if (currentValue[selectedOptionIndex] < 0)
                    currentValue[selectedOptionIndex] = maxValues[selectedOptionIndex]-1;
		repaint();
		return;
	    case DOWN:
		// store last value
		lastOptionIndex = selectedOptionIndex;
		// copy last value to array
		lastValue[lastOptionIndex] = currentValue[selectedOptionIndex];
		// increment index
		selectedOptionIndex++;
                if (selectedOptionIndex > nOptions-1)
                    selectedOptionIndex = 0;
		repaint();
		return;
	    case FIRE:

                    // TITLE SCREEN
		
                    leaving = true;

                    gunshot.titleScreen.skipShowNotify = true;

		// apply music setting
                    if(currentValue[0]==0){
                    try {
			gunshot.musicPlayer.setLoopCount(-1);
            gunshot.musicPlayer.start();
			gunshot.muzikdurumu=true;
            }
            catch ( Exception e ) {
            }
        }

            if(currentValue[0]==1){
            try {
            gunshot.musicPlayer.stop();
			gunshot.muzikdurumu=false;
            }
            catch ( Exception e ) {
            }
        }

            // Effects are stored only as a flag: value 1 means off.
            if(currentValue[1]==1){
			gunshot.efektdurumu=false;
        }else{
			gunshot.efektdurumu=true;
        }
            
            gunshot.titleScreen.refresh();
            gunshot.titleScreen.setFullScreenMode(true);
            Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);

	    // set state for return to title screen
	    gunshot.titleScreen.savedState = savedState;
	    gunshot.titleScreen.selectedState = savedState;

            backgroundImage = null;
            bottomBarImage = null;
            weaponImage = null;
		options[0] = null;
		options[1] = null;
		settingsBackdrop = null;
                titleBar = null;

		imagesPending = true;

            break;
	}

    }


    // find the key code of the left soft key by its key name
    private void findSoftKey1Code() {

	softKey1Code = -6;
		for(int i = -127; i < 127; i++) {
			boolean validKey = true;
		try {
		getKeyName(i);
		} catch (Exception e) {
		validKey = false;
		}

		if(validKey && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
		if(getKeyName(i).indexOf("1") >= 0)
			softKey1Code = i;
		}

		}
	}

    /**
     * Saves the current row as the last row so the first paint does not draw a stale highlight.
     */
    public final void showNotify() {

	if (!skipShowNotify) {

		lastOptionIndex = selectedOptionIndex;
		// copy last value to array
		lastValue[lastOptionIndex] = currentValue[selectedOptionIndex];

        imagesPending = true;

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

    /**
     * Pauses music when hidden by an interruption but not on its own exit.
     */
    public final void hideNotify() {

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
