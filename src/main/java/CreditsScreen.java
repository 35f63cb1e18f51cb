/*
 * Runs the score upload screen: on its first paint after reset it loads its images and checks the
 * record stores for a saved user id and password, then either shows an eight-character name picker
 * or starts sending scores. Arrow keys edit the picked name through flags that paint reads. FIRE
 * hands the name to a background thread that asks the server for an id and, unless the reply's
 * status is "0", saves the returned name and password. Once an id is known, showSending makes the
 * next paint start a second background thread that reads the five stored score records and uploads
 * the non-placeholder ones. Both worker threads share needsUserId, showSending and statusMessage
 * with the UI thread, and when they finish they start a third thread that repaints so the new
 * status appears. A reply of exactly "1" to the upload moves the display to the score screen;
 * reset must run before this canvas is shown again, since that path drops its images.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CreditsScreen extends Canvas {

        /**
         * Refreshed from getWidth and getHeight on every paint and used for layout and background
         * tiling.
         */
        private int canvasWidth, canvasHeight;
        /**
         * Top-left corner of the dark panel; the panel is 40 pixels narrower and 60 shorter than
         * the canvas, leaving a 20-pixel margin left, right and top and 40 below.
         */
        private int boxX, boxY;

        /**
         * Loaded on the first paint after reset and set to null after a successful upload.
         */
        private Image backgroundImage, bottomBarImage, gunImage;
        public Gunshot midlet = null;
        public RecordStore nameStore, passwordStore, scoreStore;

        /**
         * needsUserId picks between the name picker and the status view; nameChanged and
         * prevCursorChanged ask paint to redraw the edited character or the moved cursor.
         */
        private boolean needsUserId, nameChanged;
        private boolean prevCursorChanged;
        /**
         * Set once an id is known; the next paint starts the upload thread and clears the flag, so
         * each time the flag is set it triggers one upload.
         */
        private boolean showSending;

        /**
         * userId is the saved or returned name sent as uid; charset holds the 36 symbols a name
         * slot can take; statusMessage is the line drawn under the title.
         */
        private String userId, charset, enteredName, statusMessage, lastRecord;

        /**
         * Name-picker layout is computed on the first paint; cursor is the slot, 0 to 7, being
         * edited.
         */
        private int firstCharX, charY, charWidth, underlineOffset, spacing, underlineWidth, cursor;
        /**
         * Slot that was being edited before the latest key press.
         */
        private int lastCursor;

        /**
         * charIndexes holds, per name slot, an index into charset, so 0 shows A and 35 shows 9;
         * prevCharIndexes keeps each slot's value from before the latest key press.
         */
        private int  []prevCharIndexes, charIndexes;

        /**
         * Copied to the score screen after a successful upload.
         */
        public int gameMode;
        /**
         * Set by reset so the next paint rebuilds the layout and images and checks the stored id
         * again.
         */
        private boolean needsInit;


        public CreditsScreen(Gunshot gm) {
                this.midlet = gm;

                gameMode = midlet.titleScreen.gameMode;

                boxX = 20;
                boxY = 20;

                // Eight slots, one per character of the picked name.
                charIndexes = new int[8];
                prevCharIndexes = new int[8];
                gameMode = 1;

        }

        /**
         * Must run before each showing, because paint reloads the images dropped after an upload
         * and checks the stores again only when needsInit is set.
         */
        public final void reset() {
                needsInit = true;

                charIndexes[0] = 0;
                charIndexes[1] = 0;
                charIndexes[2] = 0;
                prevCharIndexes[0] = 0;
                prevCharIndexes[1] = 0;
                prevCharIndexes[2] = 0;

                repaint();
        }

        public final void paint(Graphics g) {
                canvasWidth = getWidth();
                canvasHeight = getHeight();

                int boxWidth = canvasWidth - 40;
                int boxHeight = canvasHeight - 60;
                // Baseline offset of the name font, used to place the cursor underline just below
                // the glyphs.
                int fsHeight = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM).getBaselinePosition();

                if (needsInit) {
                        // Each slot is one glyph width plus 2 pixels. With a canvas 176 wide and a
                        // 9-pixel glyph, charWidth is 11 and firstCharX is (176 - 9) / 2 - 44 =
                        // 39, so the eight slots span 39 to 127 and slot 4 starts where a centred
                        // glyph would.
                        charWidth = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth("A")+2;
                        firstCharX = (canvasWidth - Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth("A"))/2 - 4*charWidth;
                        charY = boxY + 70;
                        underlineOffset = 2;
                        spacing = 1;
                        // For a 9-pixel glyph the underline is 11 pixels long and starts 2 pixels
                        // left of its slot.
                        underlineWidth = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth("A") + 2*spacing;

                        // If any image is missing, an alert replaces this screen and paint returns
                        // with needsInit still true, so the next paint tries again.
                        try {
                                backgroundImage = Image.createImage("/resimler/arkaplan.png");
                                bottomBarImage = Image.createImage("/resimler/altcubuk2.png");
                                gunImage = Image.createImage("/resimler/silahnamlusu.png");
                        } catch (IOException ex) {
                                Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
                                alert.setTimeout(Alert.FOREVER);
                                Display.getDisplay(midlet).setCurrent(alert);
                                return;
                        }
                        // Stretches the bar to the canvas width while keeping its height.
                        bottomBarImage = ImageResizer.resize(bottomBarImage, canvasWidth, bottomBarImage.getHeight());

                        charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

                        // Sets needsUserId and showSending from the record stores.
                        loadUserId();

                        if (needsUserId) statusMessage = "GET A USER ID";

                        needsInit = false;
                }

                // Black is set first for the panel fill that is drawn over the background.
                g.setColor(0, 0, 0);

                // Draw the background
                int bw = 0, bh = 0;
                // Tiles one more image than fits in each direction: a 64-pixel tile on a 176-wide
                // canvas gives 176 / 64 + 1 = 3 columns covering 192 pixels. bh restarts at 0 for
                // each column.
                while (bw < (canvasWidth / backgroundImage.getWidth()) + 1) {
                        while (bh < (canvasHeight / backgroundImage.getHeight()) + 1) {
                                g.drawImage(backgroundImage, bw * backgroundImage.getWidth(), bh * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                                bh++;
                        }
                        bh = 0;
                        bw++;
                }
                g.drawImage(bottomBarImage, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
                // The gun image sits at the right edge, resting on top of the bottom bar.
                g.drawImage(gunImage, canvasWidth, canvasHeight - bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                g.fillRect(boxX, boxY, boxWidth, boxHeight);
                g.setColor(96, 96, 96);
                g.drawRect(boxX, boxY, boxWidth, boxHeight);

                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

                g.setColor(192, 192, 192);
                g.drawString("UPLOAD SCORES", canvasWidth/2, boxY+5, Graphics.TOP| Graphics.HCENTER);

                // Without a stored id the panel shows the name picker; otherwise it shows only the
                // status line.
                if (needsUserId) {
                        g.drawString(statusMessage, canvasWidth/2, boxY+25, Graphics.TOP| Graphics.HCENTER);
                        g.drawString("Your Name", canvasWidth/2, boxY+50, Graphics.TOP| Graphics.HCENTER);

                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                        //Draw everything
                        for (int i = 0; i < 8; i++) {
                                // Each slot draws the one character of charset that its index
                                // picks.
                                g.drawString(charset.substring(charIndexes[i], charIndexes[i] + 1), firstCharX + i*charWidth, charY, Graphics.TOP| Graphics.LEFT);
                                
                        }

                        String upDown = "Arrows: Change";
                        String pressOk = "OK: Save";

                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.drawString(upDown, boxX+5, boxY + boxHeight - 40, Graphics.TOP| Graphics.LEFT);
                        g.drawString(pressOk, boxX+5, boxY + boxHeight - 23, Graphics.TOP| Graphics.LEFT);

                        // Because the flag is set here, the edited slot is redrawn with its
                        // underline on every paint, not only after UP or DOWN.
                        nameChanged = true;

                        //Draw the changing char
                        if (nameChanged) {
                                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                                g.setColor(192, 192, 192);
                                g.drawString(charset.substring(charIndexes[cursor], charIndexes[cursor] + 1), firstCharX + cursor*charWidth, charY, Graphics.TOP| Graphics.LEFT);
                                g.drawLine(firstCharX - 2 + cursor*charWidth, charY + fsHeight + underlineOffset, firstCharX - 2 + cursor*charWidth + underlineWidth, charY + fsHeight + underlineOffset);
                                nameChanged = false;
                        }

                        //Position cursor
                        if (prevCursorChanged) {
                                // Redraws the slot the cursor left and the new slot, underlining
                                // only the new one.
                                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                                g.setColor(192, 192, 192);
                                g.drawString(charset.substring(prevCharIndexes[lastCursor], prevCharIndexes[lastCursor] + 1), firstCharX + lastCursor*charWidth, charY, Graphics.TOP| Graphics.LEFT);
                                g.drawString(charset.substring(charIndexes[cursor], charIndexes[cursor] + 1), firstCharX + cursor*charWidth, charY, Graphics.TOP| Graphics.LEFT);
                                g.drawLine(firstCharX - 2 + cursor*charWidth, charY + fsHeight + underlineOffset, firstCharX - 2 + cursor*charWidth + underlineWidth, charY + fsHeight + underlineOffset);
                                prevCursorChanged = false;
                        }
                }

                // Draws "SENDING" and starts the upload from within paint; clearing the flag at
                // once keeps later paints from starting a second upload.
                if (showSending) {
                        g.setColor(192, 192, 192);
                        statusMessage = "SENDING";
                        g.drawString(statusMessage, canvasWidth/2, boxY+25, Graphics.TOP| Graphics.HCENTER);
                        startScoreSend();
                        
                        showSending = false;
                } else if (!needsUserId) {
                        // Once an id is known, statusMessage holds the upload result written by
                        // the worker thread.
                        g.drawString(statusMessage, canvasWidth/2, boxY+25, Graphics.TOP| Graphics.HCENTER);
                }
        }

        public final void keyPressed(int keyCode) {
                // Keys are mapped to game actions, so the arrows and FIRE follow whatever keys the
                // device assigns to them.
                int action = getGameAction(keyCode);

                switch (action) {
                        case Canvas.UP:
                                if (needsUserId) {
                                        // The old slot value is saved before the change. UP on A
                                        // (index 0) wraps to 9 (index 35).
                                        lastCursor = cursor;
                                        prevCharIndexes[lastCursor] = charIndexes[cursor];
                                        charIndexes[cursor]--;

                                        // For looping
                                        if (charIndexes[cursor] < 0) charIndexes[cursor] = charset.length() - 1;

                                        nameChanged = true;
                                        repaint();
                                } 
                                break;

                        case Canvas.DOWN:
                                if (needsUserId) {
                                        lastCursor = cursor;
                                        prevCharIndexes[lastCursor] = charIndexes[cursor];
                                        // DOWN past 9 (index 35) wraps back to A (index 0).
                                        charIndexes[cursor]++;

                                        // For looping
                                        if (charIndexes[cursor] > charset.length() - 1) charIndexes[cursor] = 0;

                                        nameChanged = true;
                                        repaint();
                                } 
                                break;

                        case Canvas.LEFT:
                                if (needsUserId) {
                                        lastCursor = cursor;
                                        prevCharIndexes[lastCursor] = charIndexes[cursor];
                                        // LEFT from slot 0 wraps to slot 7, and RIGHT from slot 7
                                        // wraps back to slot 0.
                                        cursor--;

                                        // Looping
                                        if (cursor < 0) cursor = 7;

                                        prevCursorChanged = true;
                                        repaint();
                                } 
                                break;

                        case Canvas.RIGHT:
                                if (needsUserId) {
                                        lastCursor = cursor;
                                        prevCharIndexes[lastCursor] = charIndexes[cursor];
                                        cursor++;

                                        // Looping
                                        if (cursor > 7) cursor = 0;

                                        prevCursorChanged = true;
                                        repaint();
                                } 
                                break;

                        // FIRE either submits the picked name or, once an id exists, leaves for
                        // the title screen.
                        case Canvas.FIRE:
                                if (needsUserId) {
                                        // The name is always eight characters; slots that were
                                        // never changed contribute A.
                                        enteredName = "";
                                        for (int i = 0; i < 8; i++) {
                                                enteredName = enteredName + charset.substring(charIndexes[i], charIndexes[i] + 1);
                                        }
                                        // Runs the network request off the UI thread; the status
                                        // is repainted when the request ends.
                                        startUserIdRequest();
                                } else {
                                        // back to the title menu once the user id is stored
                                        midlet.titleScreen.restart();
                                        midlet.titleScreen.setFullScreenMode(true);
                                        Display.getDisplay(midlet).setCurrent(midlet.titleScreen);
                                }
                                break;

                }
        }

        /**
         * An id counts only when both stores open and hold a record 1; a missing store or record
         * throws a RecordStoreException subclass, which sends the user to the picker.
         */
        private void loadUserId() {
                try {
                        nameStore = RecordStore.openRecordStore("KullaniciAdi", false);
                        byte[] data = nameStore.getRecord(1);
                        // Decoded with the platform default encoding, matching the getBytes call
                        // used when writing.
                        userId = (new String(data, 0, data.length));
                        nameStore.closeRecordStore();

                        passwordStore = RecordStore.openRecordStore("Sifre", false);
                        // the user id counts only with its password stored beside it
                        passwordStore.getRecord(1);
                        passwordStore.closeRecordStore();

                        // When an id is found, the first paint goes straight to uploading.
                        needsUserId = false;
                        showSending = true;
                } catch (RecordStoreException nonOpenStore) {
                        needsUserId = true;
                        showSending = false;
                }
        }

        private void startUserIdRequest() {
                Runnable operation = new Runnable() {

                        public final void run() {
                                try {
                                        // Any exception, including one from closing the
                                        // connection, is dropped so the repaint below always runs.
                                        requestUserId();
                                } catch (Exception ex) {
                                }

                                startRepaintThread();
                        }
                };
                Thread userIdThread = new Thread(operation, "Timer");
                userIdThread.start();
        }

        /**
         * Sends the picked name as uid, parses the reply and, unless the status is "0", stores the
         * name and password; failures only set statusMessage and leave the repaint to the calling
         * thread.
         */
        private void requestUserId() throws IOException {
                HttpConnection c = null;
                InputStream is = null;
                StringBuffer b = new StringBuffer();

                String url = "http://www.mobilegames.example/products/gunshot/getusername.php"+"?"+"uid="+enteredName;

                try {
                        c = (HttpConnection) Connector.open(url);
                        c.setRequestMethod(HttpConnection.GET);
                        c.setRequestProperty("User-Agent", "CDmg Profile/MIDP-2.0 Configuration/CLDC-1.1");
                        is = c.openInputStream();
                        int ch;
                        // Each byte becomes one char, so the reply is read as single-byte text
                        // until the stream ends.
                        while ((ch = is.read()) != -1) {
                                b.append((char) ch);
                        }

                        // Response is "status|name|password"
                        String recVar = b.toString();
                        // For a reply "1|ABC|xyz", durum is "1", kadi "ABC" and sifre "xyz"; a
                        // reply with fewer than two separators makes substring throw and ends in
                        // CONNECTION ERROR.
                        int ilk = recVar.indexOf("|");

                        String durum = recVar.substring(0, ilk);
                        recVar = recVar.substring(ilk + 1, recVar.length());
                        ilk = recVar.indexOf("|");
                        String kadi = recVar.substring(0, ilk);
                        String sifre = recVar.substring(ilk + 1, recVar.length());

                        // Only "0" means taken; any other status is accepted and its name and
                        // password are stored.
                        if (durum.equals("0")) {
                                statusMessage = "UID ALREADY TAKEN";
                                repaint();
                                serviceRepaints();
                        } else {
                                try {

                                        // Stores are created if missing; in a new store the added
                                        // record gets id 1, which loadUserId reads back.
                                        nameStore = RecordStore.openRecordStore("KullaniciAdi", true);
                                        byte[] kadibyte = kadi.getBytes();
                                        nameStore.addRecord(kadibyte, 0, kadibyte.length);
                                        nameStore.closeRecordStore();

                                        passwordStore = RecordStore.openRecordStore("Sifre", true);
                                        byte[] sifrebyte = sifre.getBytes();
                                        passwordStore.addRecord(sifrebyte, 0, sifrebyte.length);
                                        passwordStore.closeRecordStore();

                                        // The server's name, not the picked one, becomes the uid
                                        // for uploads.
                                        userId = kadi;
                                } catch (RecordStoreException ex) {
                                        System.out.println("error4:" + ex);
                                }
                                // Switches to upload mode; the repaint starts the score send
                                // through paint.
                                needsUserId = false;
                                showSending = true;
                                repaint();
                                serviceRepaints();
                        }
                } catch (Exception ex1) {
                        // The picker stays up with this message, and FIRE can send again.
                        statusMessage = "CONNECTION ERROR";
                } finally {
                        if (is != null) {
                                is.close();
                        }
                        if (c != null) {
                                c.close();
                        }
                }
        }

        private void startScoreSend() {
                Runnable operation = new Runnable() {

                        public final void run() {
                                try {
                                        // Errors are dropped so the status repaint always follows.
                                        sendScores();
                                } catch (Exception ex) {
                                }

                                startRepaintThread();
                        }

                };
                Thread sendScoreThread = new Thread(operation, "Timer");
                sendScoreThread.start();
        }

        /**
         * Makes sure five score records exist, gathers the real ones and uploads them with the
         * user id; the result is left in statusMessage or shown by switching to the score screen.
         */
        private void sendScores() throws IOException {
                String records = "";
                try {
                        // This first read only checks that the score store exists and holds a
                        // record 1.
                        scoreStore = RecordStore.openRecordStore("Skorlar", false);
                        byte[] data = scoreStore.getRecord(1);
                        lastRecord = (new String(data, 0, data.length));
                        scoreStore.closeRecordStore();
                } catch (RecordStoreException nonOpenStore) {
                        try {
                                // A missing store is created with five placeholder records, which
                                // the loop below then skips.
                                scoreStore = RecordStore.openRecordStore("Skorlar", true);
                                for (int i = 0; i < 5; i++) {
                                        String record = "   0000";
                                        byte[] data = record.getBytes();
                                        scoreStore.addRecord(data, 0, data.length);
                                }
                                scoreStore.closeRecordStore();
                        } catch (RecordStoreException ex) {
                        }
                }
                try {
                        scoreStore = RecordStore.openRecordStore("Skorlar", false);
                        for (int i = 0; i < 5; i++) {

                                // Records 1 to 5 are read in order, and each non-placeholder one
                                // is appended with no separator between records.
                                byte[] data = scoreStore.getRecord(i + 1);
                                lastRecord = (new String(data, 0, data.length));
                                if (!lastRecord.equals("   0000")) {
                                        records = records + lastRecord;
                                }
                        }
                        scoreStore.closeRecordStore();
                } catch (RecordStoreException ex) {
                        System.out.println("error5:" + ex);
                }

                // When only placeholders are stored there is nothing to send, and no request is
                // made.
                if (!records.equals("")) {
                        String postData = "records=" + records + "&uid=" + userId;
                        HttpConnection c = null;
                        InputStream is = null;
                        StringBuffer b = new StringBuffer();
                        // Records and uid travel in the query string of a GET request.
                        String url = "http://www.mobilegames.example/products/gunshot/sendrecords.php" + "?" + postData;
                        // Stays false on any exception, so both a connection error and a rejected
                        // upload end as SENDING FAILED.
                        boolean sent = false;

                        try {
                                c = (HttpConnection) Connector.open(url);
                                c.setRequestMethod(HttpConnection.GET);
                                c.setRequestProperty("User-Agent", "CDmg Profile/MIDP-2.0 Configuration/CLDC-1.1");
                                is = c.openInputStream();
                                int ch;
                                while ((ch = is.read()) != -1) {
                                        b.append((char) ch);
                                }
                                String result = b.toString();
                                // "1" when the server has taken the records, as in the user id reply
                                sent = result.equals("1");
                        } catch (Exception ex1) {
                        } finally {
                                if (is != null) {
                                        is.close();
                                }
                                if (c != null) {
                                        c.close();
                                }
                        }

                        // Returning keeps this screen up; the repaint thread then shows the
                        // message, and FIRE leads back to the title screen.
                        if (!sent) {
                                statusMessage = "SENDING FAILED";
                                return;
                        }
                        showSending = false;
                        // Hands over to the score screen, passing this screen's game mode and
                        // marking the scores as uploaded.
                        midlet.scoreScreen.reset();
                        midlet.scoreScreen.setFullScreenMode(true);
                        Display.getDisplay(midlet).setCurrent(midlet.scoreScreen);
                        midlet.scoreScreen.gameMode = gameMode;
                        midlet.scoreScreen.scoresUploaded = true;
                        // Drops the images; reset must run before this screen paints again, since
                        // paint reloads them only when needsInit is set.
                        backgroundImage = null;
                        bottomBarImage = null;
                        gunImage = null;
                } else {
                        // Shown by the repaint that follows; FIRE then returns to the title
                        // screen.
                        statusMessage = "NO SCORES TO SEND";
                }
        }

        /**
         * Repaints from a new thread; serviceRepaints waits until the pending paint has run, so
         * the new statusMessage is on screen when it returns.
         */
        private void startRepaintThread() {
                Runnable operation = new Runnable() {

                        public final void run() {
                                repaint();
                                serviceRepaints();
                        }
                };
                Thread repaintThread = new Thread(operation, "Timer");
                repaintThread.start();
        }

}
