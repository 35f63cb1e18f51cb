import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Starts Gunshot in MicroEmulator's headless host and drives its screens on the display's own
 * event thread, so key handling and painting run in the order the phone runs them.
 */
public abstract class GunshotTestSupport {

    /**
     * Raw key codes handed to the host's keyPressed as they stand; STAR and POUND are the standard
     * digit-pad codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

    protected Gunshot gunshot;

    @Before
    public void startGunshot() {
        // With the system class loader, Gunshot is the same class the tests see, so the cast in
        // started() holds.
        Headless.main(new String[] { "--usesystemclassloader", "Gunshot" });
        started();
    }

    /** Starts a new Gunshot in the same host, with the same record stores, as a phone relaunches it. */
    protected void restartGunshot() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        started();
    }

    private void started() {
        gunshot = (Gunshot) MIDletBridge.getCurrentMIDlet();
        // Waiting here also lets the first repaint of the opening screen run before any key is
        // sent.
        awaitCurrent(gunshot.menuScreen);
    }

    /** Opens the title menu as a user does: any key, then Yes or No to the music question. */
    protected void toTitle(int musicAnswer) {
        press(gunshot.menuScreen, FIRE);
        awaitCurrent(gunshot.helpScreen);
        press(gunshot.helpScreen, musicAnswer);
        awaitCurrent(gunshot.titleScreen);
    }

    /** Moves the title menu to item and opens it. */
    protected void openTitleItem(int item) {
        // item must be one the menu can reach (0 to 8), or this loop never ends.
        while (gunshot.titleScreen.selectedState != item)
            press(gunshot.titleScreen, DOWN);
        press(gunshot.titleScreen, FIRE);
    }

    /** Sends each key through the host to the screen, which must be shown, then lets its repaint run. */
    protected void press(Canvas screen, int... keys) {
        // A key sent to a screen that is not shown would go to another screen, so this fails at
        // once instead.
        assertSame(screen, Display.getDisplay(gunshot).getCurrent());
        for (final int key : keys)
            serially(new Runnable() {
                public void run() {
                    MIDletBridge.getMIDletAccess(gunshot).getDisplayAccess().keyPressed(key);
                }
            });
        // callSerially runs after pending repaints, so once this empty action has run, the keys'
        // repaints have finished.
        serially(new Runnable() {
            public void run() {
            }
        });
    }

    protected void serially(final Runnable action) {
        final CountDownLatch done = new CountDownLatch(1);
        // Held in an array so the event thread can store it; it is rethrown here so the test fails
        // on its own thread.
        final Throwable[] failure = new Throwable[1];
        Display.getDisplay(gunshot).callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            // A blocked event thread fails after 5 seconds instead of hanging the run.
            assertTrue("event thread did not run the action", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    protected void awaitCurrent(Displayable screen) {
        // Screen changes can land after the key that caused them, so this polls every 20 ms for up
        // to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (Display.getDisplay(gunshot).getCurrent() != screen && System.currentTimeMillis() < end)
            pause(20);
        assertSame(screen, Display.getDisplay(gunshot).getCurrent());
        // A press with no keys only waits for the new screen's pending repaint.
        press((Canvas) screen);
    }

    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
