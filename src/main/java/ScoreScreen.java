/*
 * Loads, shows and updates the five-entry high-score table. reset marks the table and backdrop for
 * loading, and the next paint reads the record store, loads the images and decides from gameMode
 * and the game's score whether a new name is being entered. While entering, keyPressed edits three
 * letter indices and a cursor, and FIRE calls saveScore, which puts the entry into the in-memory
 * arrays and rewrites all five records. Outside entry, FIRE returns to the title menu, and the
 * leaving flag tells hideNotify that this switch should not stop the music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * High-score table, kept in the record store "Skorlar" as five records of three letters and a
 * four-digit score with 1000 added, best first; "   0000" is an empty slot. Opened at the end of a
 * game (gameMode 0), a score above the lowest is entered with three letters.
 */
public final class ScoreScreen extends Canvas {

    /**
     * Record for an unused slot: loading it gives a score of 0, and saveScore writes this same
     * record for any slot whose score is not above 0.
     */
    private static final String EMPTY_RECORD = "   0000";
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public Gunshot gunshot = null;

    public int gameMode;
    public boolean scoresUploaded;

    /**
     * Parallel arrays with index 0 the best entry; names holds three-character strings and scores
     * the values with the 1000 already removed.
     */
    private String[] names = new String[5];
    private int[] scores = new int[5];
    /**
     * Indices into LETTERS for the three initials being chosen; cursor, from 0 to 2, picks the one
     * the arrows change.
     */
    private int[] letters = new int[3];
    private int cursor;

    /**
     * needsLoad defers the store and image reads to paint; entering is true while initials are
     * chosen; leaving is set just before switching to the title menu.
     */
    private boolean needsLoad, entering, leaving;
    private Image[] backdrop;

    public ScoreScreen(Gunshot gunshot) {
        this.gunshot = gunshot;
    }

    /**
     * Reads the table and the images again on the next paint.
     */
    public final void reset() {
        needsLoad = true;
        repaint();
    }

    // reads "Skorlar", creating it with five empty records when it is missing
    private void loadScores() {
        try {
            RecordStore store;
            try {
                store = RecordStore.openRecordStore("Skorlar", false);
            } catch (RecordStoreNotFoundException missing) {
                // A new store numbers its records from 1, so adding five in order gives IDs 1 to
                // 5, which the loop below and saveScore address as i + 1.
                store = RecordStore.openRecordStore("Skorlar", true);
                for (int i = 0; i < 5; i++)
                    store.addRecord(EMPTY_RECORD.getBytes(), 0, EMPTY_RECORD.length());
            }
            for (int i = 0; i < 5; i++) {
                String record = new String(store.getRecord(i + 1));
                names[i] = record.substring(0, 3);
                // Stored value minus 1000, never below 0: "1250" gives 250 and the empty "0000"
                // gives 0.
                scores[i] = Math.max(0, Integer.parseInt(record.substring(3, 7)) - 1000);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            System.out.println("error6:" + ex);
        }
    }

    // puts the entered record in its place, the lowest dropping out, and writes the table back
    private void saveScore() {
        int score = gunshot.gameScreen.score;
        int place = 4;
        // Moves place up past each lower score and stops at a tie, so an equal score ranks below
        // the older one; with scores 500, 300, 200, 0, 0 and a score of 250 it stops at place 2.
        while (place > 0 && score > scores[place - 1])
            place--;
        // Shifts the entries from place down one slot, overwriting the fifth, which drops out.
        for (int i = 4; i > place; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[place] = "" + LETTERS.charAt(letters[0]) + LETTERS.charAt(letters[1]) + LETTERS.charAt(letters[2]);
        scores[place] = score;
        try {
            RecordStore store = RecordStore.openRecordStore("Skorlar", false);
            for (int i = 0; i < 5; i++) {
                // A score of 250 with initials ABC is written as "ABC1250"; slots at 0 go back as
                // the empty record.
                String record = scores[i] > 0 ? names[i] + (scores[i] + 1000) : EMPTY_RECORD;
                store.setRecord(i + 1, record.getBytes(), 0, record.length());
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            System.out.println("error7:" + ex);
        }
        entering = false;
    }

    public final void paint(Graphics g) {

        int width = getWidth(), height = getHeight();

        if (needsLoad) {
            loadScores();
            backdrop = MenuScreen.loadBackdrop(gunshot, width);
            // A name is taken only after a game (gameMode 0) whose score beats the fifth entry;
            // initials start at AAA with the cursor on the first letter.
            entering = gameMode == 0 && gunshot.gameScreen.score > scores[4];
            letters[0] = letters[1] = letters[2] = 0;
            cursor = 0;
            needsLoad = false;
        }

        MenuScreen.drawBackdrop(g, backdrop, width, height);
        MenuScreen.drawPanel(g, 15, 20, width - 30, height - 60);

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192); // acik gri
        g.drawString("HIGH SCORES", width / 2, 25, Graphics.TOP | Graphics.HCENTER);

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        int lineHeight = font.getBaselinePosition() + 2;
        for (int i = 0; i < 5; i++) {
            String digits = "000" + scores[i];
            // Pads to four digits by keeping the last four characters of "000" plus the score: 42
            // becomes "00042" and then "0042".
            g.drawString((i + 1) + ". " + names[i] + "..." + digits.substring(digits.length() - 4),
                    width / 2, 45 + lineHeight * i, Graphics.TOP | Graphics.HCENTER);
        }

        int y = 50 + lineHeight * 5;
        if (scoresUploaded)
            g.drawString("SCORES SENT", width / 2, y, Graphics.TOP | Graphics.HCENTER);

        if (entering) {
            g.drawString("NEW RECORD " + gunshot.gameScreen.score, width / 2, y, Graphics.TOP | Graphics.HCENTER);
            // Each letter gets the width of W plus 4 pixels, and the three are centred as a group
            // on the middle of the screen.
            int letterWidth = font.stringWidth("W") + 4;
            int left = width / 2 - letterWidth * 3 / 2;
            for (int i = 0; i < 3; i++) {
                g.setColor(i == cursor ? 0xFFFFFF : 0xC0C0C0);
                g.drawString(LETTERS.substring(letters[i], letters[i] + 1), left + i * letterWidth + letterWidth / 2, y + lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
            // Underlines the letter under the cursor, inset by a pixel on each side.
            g.drawLine(left + cursor * letterWidth + 1, y + 2 * lineHeight, left + (cursor + 1) * letterWidth - 2, y + 2 * lineHeight);
            g.setColor(192, 192, 192);
            g.drawString("Arrows: Change  OK: Save", width / 2, y + 2 * lineHeight + 3, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void keyPressed(int keyCode) {

        int action = getGameAction(keyCode);

        if (entering) {
            // as on the upload screen, UP goes back a letter and DOWN forward, with wrap-around
            switch (action) {
                case UP:
                    // Adding length - 1 instead of subtracting 1 keeps the value from going
                    // negative, so A steps back to Z.
                    letters[cursor] = (letters[cursor] + LETTERS.length() - 1) % LETTERS.length();
                    break;
                case DOWN:
                    letters[cursor] = (letters[cursor] + 1) % LETTERS.length();
                    break;
                case LEFT:
                    // Adding 2 modulo 3 steps left with wrap-around: cursor 0 goes to 2.
                    cursor = (cursor + 2) % 3;
                    break;
                case RIGHT:
                    cursor = (cursor + 1) % 3;
                    break;
                case FIRE:
                    saveScore();
                    break;
            }
            repaint();
        } else if (action == FIRE) {
            // Set before setCurrent so the hideNotify that follows keeps the music playing into
            // the title menu; the sent-scores note is cleared for the next visit.
            leaving = true;
            scoresUploaded = false;
            gunshot.titleScreen.restart();
            gunshot.titleScreen.setFullScreenMode(true);
            Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);
        }
    }

    public final void showNotify() {
        MenuScreen.playMusic(gunshot, true);
    }

    public final void hideNotify() {
        // Stops the music only for an interruption, not when this screen hands over to the title
        // menu, then clears the flag for next time.
        if (!leaving)
            MenuScreen.playMusic(gunshot, false);
        leaving = false;
    }
}
