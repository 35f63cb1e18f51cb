/*
 * Exercises the opening screens and the title menu through key presses on the display's event
 * thread. Each test starts from the first menu screen, answers the music question and then checks
 * the Gunshot fields, the selected item, or which screen is current. One test also pauses and
 * resumes the MIDlet through the host to check the music player, and another relaunches it in the
 * same host.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class TitleMenuTest extends GunshotTestSupport {

    @Test
    public void openingScreenAsksForMusicThenShowsTheTitleMenu() {
        toTitle(SOFT1);
        assertTrue(gunshot.muzikdurumu);
        assertTrue(gunshot.titleScreen.active);

        // A relaunch creates a new Gunshot, so the field below reflects only the second answer,
        // POUND for No.
        restartGunshot();
        toTitle(POUND);
        assertFalse(gunshot.muzikdurumu);
    }

    @Test
    public void resumingClosesThePlayerThatTheNewStartReplaces() throws Exception {
        Player first = gunshot.musicPlayer;
        MIDletAccess host = MIDletBridge.getMIDletAccess(gunshot);
        // Pausing and then starting again shows the menu screen anew, with a new player in place
        // of the first, and the first is closed.
        host.pauseApp();
        host.startApp();
        awaitCurrent(gunshot.menuScreen);
        assertEquals(Player.CLOSED, first.getState());
        assertNotSame(first, gunshot.musicPlayer);
        toTitle(SOFT1);
        // Answering Yes to the music question starts the new player.
        assertEquals(Player.STARTED, gunshot.musicPlayer.getState());
    }

    @Test
    public void titleMenuWrapsAroundAndOpensEachScreen() {
        toTitle(SOFT2);
        // The menu has items 0 to 8: UP from 0 wraps to 8, and DOWN from 8 wraps back to 0.
        press(gunshot.titleScreen, UP);
        assertEquals(8, gunshot.titleScreen.selectedState);
        press(gunshot.titleScreen, DOWN);
        assertEquals(0, gunshot.titleScreen.selectedState);

        // Items 2, 3 and 4 open these screens in turn, and FIRE on each returns to the title menu.
        Canvas[] returning = { gunshot.settingsScreen, gunshot.keysScreen, gunshot.aboutScreen };
        for (int i = 0; i < returning.length; i++) {
            openTitleItem(2 + i);
            awaitCurrent(returning[i]);
            press(returning[i], FIRE);
            awaitCurrent(gunshot.titleScreen);
        }

        openTitleItem(5);
        awaitCurrent(gunshot.scoreScreen);
        // Opened from the menu, the score screen is in mode 1, showing the table without asking
        // for a name.
        assertEquals(1, gunshot.scoreScreen.gameMode);
        press(gunshot.scoreScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);

        openTitleItem(6);
        awaitCurrent(gunshot.exitScreen);
        // FIRE on the exit screen returns to the title menu rather than ending the MIDlet.
        press(gunshot.exitScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);

        openTitleItem(7);
        awaitCurrent(gunshot.creditsScreen);
    }

    @Test
    public void keysAndAboutPaintAgainWithoutANewShow() {
        toTitle(SOFT2);
        // An off-screen 176 by 220 graphics lets paint be called directly on the event thread. The
        // test passes if painting again after the screen's first showing throws nothing.
        Graphics frame = Image.createImage(176, 220).getGraphics();
        openTitleItem(3);
        awaitCurrent(gunshot.keysScreen);
        serially(() -> gunshot.keysScreen.paint(frame));
        press(gunshot.keysScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);
        openTitleItem(4);
        awaitCurrent(gunshot.aboutScreen);
        serially(() -> gunshot.aboutScreen.paint(frame));
    }

    @Test
    public void settingsFireAndSoft1ApplyBothValues() {
        toTitle(FIRE);
        openTitleItem(2);
        awaitCurrent(gunshot.settingsScreen);
        // DOWN selects the second row and RIGHT flips it; FIRE applies and returns. Only
        // efektdurumu changes, to false.
        press(gunshot.settingsScreen, DOWN, RIGHT, FIRE);
        awaitCurrent(gunshot.titleScreen);
        assertFalse(gunshot.efektdurumu);
        assertTrue(gunshot.muzikdurumu);

        openTitleItem(2);
        awaitCurrent(gunshot.settingsScreen);
        // RIGHT flips the first row, DOWN and RIGHT flip the second back, and SOFT1 applies both
        // values as FIRE does.
        press(gunshot.settingsScreen, RIGHT, DOWN, RIGHT, SOFT1);
        awaitCurrent(gunshot.titleScreen);
        assertFalse(gunshot.muzikdurumu);
        assertTrue(gunshot.efektdurumu);
    }
}
