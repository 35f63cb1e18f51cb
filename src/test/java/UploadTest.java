/*
 * Each test starts a fresh ScoreServer on a free port and points the JVM's proxy properties at it.
 * It seeds the "Skorlar" store, opens the credits screen from title item 7 and presses keys to
 * choose a user name. It then checks the record stores the game writes and what the server
 * answers, and fetches World Records from the exit screen.
 */
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Upload Scores and World Records through the score-server stand-in from stubs/, reached as the
 * JVM's HTTP proxy as the README starts the game.
 */
public class UploadTest extends GunshotTestSupport {

    /**
     * This host is never resolved: requests go through the proxy, and the server matches them by
     * path alone.
     */
    private static final String GAME_SERVER = "http://www.mobilegames.example/products/gunshot/";

    private HttpServer server;

    @Before
    public void startScoreServer() throws Exception {
        // Port 0 lets the system choose a free port, and the chosen port is read back for the
        // proxy property.
        server = ScoreServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopScoreServer() {
        // Clearing the properties keeps later tests in the same JVM from routing through a stopped
        // server.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String ask(String url) throws Exception {
        // ask passes its own Proxy instead of relying on the system properties.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
        InputStream in = new URL(url).openConnection(proxy).getInputStream();
        String answer = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return answer;
    }

    /**
     * Returns every record in id order from 1, and fails if the store does not exist.
     */
    private static String[] records(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        String[] texts = new String[records.getNumRecords()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = new String(records.getRecord(i + 1));
        records.closeRecordStore();
        return texts;
    }

    /**
     * One real score, 1250 under ABC, and four empty records are seeded before the game starts its
     * title menu. With no keys given, press only waits for a repaint.
     */
    private void uploadAs(int... nameKeys) throws Exception {
        RecordStore scores = RecordStore.openRecordStore("Skorlar", true);
        for (String record : new String[] { "ABC1250", "   0000", "   0000", "   0000", "   0000" })
            scores.addRecord(record.getBytes(), 0, 7);
        scores.closeRecordStore();
        toTitle(SOFT2);
        openTitleItem(7);
        awaitCurrent(gunshot.creditsScreen);
        press(gunshot.creditsScreen, nameKeys);
    }

    @Test
    public void uploadRegistersTheNameAndSendsTheScoresThenWorldRecordsDownloadsThem() throws Exception {
        // DOWN turns the first letter of the eight-letter name from A to B, and FIRE sends it. The
        // server registers BAAAAAAA and answers with a password from 100000 to 999999, so the
        // stored password has six digits.
        uploadAs(DOWN, FIRE);
        awaitCurrent(gunshot.scoreScreen);
        assertTrue(gunshot.scoreScreen.scoresUploaded);
        assertEquals("BAAAAAAA", records("KullaniciAdi")[0]);
        assertTrue(records("Sifre")[0].matches("\\d{6}"));
        assertTrue(ask("http://www.gamerecords.example/products/gunshot/getrecords.php").startsWith("BAAAAAAA|ABC|1250="));

        press(gunshot.scoreScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);
        // Leaving the score screen resets the uploaded flag.
        assertFalse(gunshot.scoreScreen.scoresUploaded);
        openTitleItem(6);
        awaitCurrent(gunshot.exitScreen);
        // POUND fetches World Records. Each one is stored as user id, letters and four digits,
        // 8+3+4 characters, with empty entries padded with spaces. The store is written some time
        // after the press, so the test polls for the first record.
        press(gunshot.exitScreen, POUND);
        String[] downloaded = { "BAAAAAAAABC1250", "           0000", "           0000", "           0000", "           0000" };
        long end = System.currentTimeMillis() + 5000;
        while (!records("Rekorlar")[0].equals(downloaded[0]) && System.currentTimeMillis() < end)
            pause(20);
        assertArrayEquals(downloaded, records("Rekorlar"));

        // with no server to reach, the records stay as they were
        server.stop(0);
        press(gunshot.exitScreen, POUND);
        // The second fetch fails with the server stopped, and after a second the store still holds
        // the earlier records.
        pause(1000);
        assertArrayEquals(downloaded, records("Rekorlar"));
    }

    @Test
    public void aTakenNameStoresNothing() throws Exception {
        // Registering BAAAAAAA first makes the server answer "0||" when the game asks for that
        // name.
        assertTrue(ask(GAME_SERVER + "getusername.php?uid=BAAAAAAA").startsWith("1|"));
        uploadAs(DOWN, FIRE);
        // a free name tried after it is the only one stored
        press(gunshot.creditsScreen, DOWN, FIRE);
        awaitCurrent(gunshot.scoreScreen);
        assertArrayEquals(new String[] { "CAAAAAAA" }, records("KullaniciAdi"));
        assertEquals(1, records("Sifre").length);
    }

    @Test
    public void aRejectedUploadOrNoScoresStayOnTheScreenAndOkReturns() throws Exception {
        // a user id and password stored, but unknown to the server
        for (String store : new String[] { "KullaniciAdi", "Sifre" }) {
            RecordStore record = RecordStore.openRecordStore(store, true);
            record.addRecord("ZZZZZZZZ".getBytes(), 0, 8);
            record.closeRecordStore();
        }
        uploadAs();
        // After a second the credits screen is still current and no upload is marked, and FIRE
        // then returns to the title menu.
        pause(1000);
        assertSame(gunshot.creditsScreen, Display.getDisplay(gunshot).getCurrent());
        assertFalse(gunshot.scoreScreen.scoresUploaded);
        press(gunshot.creditsScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);

        // With the score store deleted, the credits screen also stays until FIRE returns to the
        // title menu.
        RecordStore.deleteRecordStore("Skorlar");
        openTitleItem(7);
        awaitCurrent(gunshot.creditsScreen);
        press(gunshot.creditsScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);
    }
}
