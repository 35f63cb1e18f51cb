/*
 * Plays the game screen through key presses on the emulated MIDlet and checks its fields after
 * each step. The tests cover shooting an enemy, leaving with Menu and continuing, needing the disc
 * before the Exit Station, losing a life and then the game, winning on floor five, and saving on
 * pause and resuming after a restart. Helpers open a new game from the title menu, wait at the
 * start cell until an enemy comes beside the player, and walk to a cell horizontally, then
 * vertically.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GameTest extends GunshotTestSupport {

    private GameScreen game;

    private void newGame() {
        toTitle(SOFT2);
        openTitleItem(0);
        game = gunshot.gameScreen;
        awaitCurrent(game);
    }

    // waits facing the floor's bottom edge until an enemy stands beside the player, then turns to it
    private void faceAdjacentEnemy() {
        // The player starts in the bottom-left cell, so only the cells to its right and above can
        // hold an enemy beside it; each DOWN press is blocked by the edge but still gives the
        // enemies a turn to close in.
        for (int turn = 0; turn < 12; turn++) {
            for (int i = 0; i < game.enemies; i++) {
                if (game.enemyX[i] == game.playerX + 1 && game.enemyY[i] == game.playerY) {
                    // The enemy blocks the move, so the press only turns the player to face it,
                    // and that enemy's turn costs 10 health.
                    press(game, RIGHT);
                    return;
                }
                if (game.enemyX[i] == game.playerX && game.enemyY[i] == game.playerY - 1) {
                    press(game, UP);
                    return;
                }
            }
            press(game, DOWN);
        }
        fail("no enemy came beside the player");
    }

    /**
     * x is reached before y, and each press also gives the enemies a turn, which is why the tests
     * set enemies to 0 before walking.
     */
    private void walkTo(int x, int y) {
        while (game.playerX != x)
            press(game, game.playerX < x ? RIGHT : LEFT);
        while (game.playerY != y)
            press(game, game.playerY < y ? DOWN : UP);
    }

    @Test
    public void playShootsEnemiesAndNeedsTheDiscForTheExitStation() {
        newGame();
        assertEquals(1, game.level);
        assertEquals(50, game.ammo);
        assertEquals(100, game.health);
        assertEquals(3, game.lives);
        assertEquals(0, game.score);
        assertTrue(gunshot.yenioyunbasladi);

        faceAdjacentEnemy();
        int enemies = game.enemies;
        // The faced enemy is the nearest one ahead, so this round removes it and adds 10 points.
        press(game, FIRE);
        assertEquals(49, game.ammo);
        assertEquals(10, game.score);
        assertEquals(enemies - 1, game.enemies);

        // Menu keeps the game; Continue goes on with it
        int health = game.health;
        press(game, SOFT1);
        awaitCurrent(gunshot.titleScreen);
        assertEquals(1, gunshot.titleScreen.gameMode);
        openTitleItem(1);
        awaitCurrent(game);
        // Continue finds yenioyunbasladi set and keeps the running game instead of loading saved
        // data.
        assertEquals(49, game.ammo);
        assertEquals(health, game.health);

        // floor 1 has its disc in the bottom row, so this way passes it by
        game.enemies = 0;
        walkTo(0, 0);
        walkTo(6, 0);
        assertEquals(1, game.level);
        assertEquals("FIND THE DISC", game.message);
        walkTo(game.discX, game.discY);
        assertTrue(game.hasDisc);
        assertNull(game.message);
        walkTo(6, 6);
        // Stopping one cell below the Exit Station makes this single UP press the move that
        // finishes the floor.
        walkTo(6, 1);
        press(game, UP);
        assertEquals(2, game.level);
        assertFalse(game.hasDisc);
        // Floor 2 is laid out anew with level + 1 enemies and its disc not yet found.
        assertEquals(3, game.enemies);
    }

    @Test
    public void fireWithoutAmmoDoesNothing() {
        newGame();
        // With no ammo FIRE returns before the enemies' turn, so they do not move either.
        game.ammo = 0;
        int[] enemyX = game.enemyX.clone();
        press(game, FIRE);
        assertArrayEquals(enemyX, game.enemyX);
        assertEquals(0, game.score);
        assertEquals(0, game.ammo);
    }

    @Test
    public void losingAllHealthCostsALifeAndTheLastLifeEndsTheGame() {
        newGame();
        int[] enemyX = game.enemyX.clone(), enemyY = game.enemyY.clone();
        game.health = 10;
        faceAdjacentEnemy();
        // The hit took health to 0, so a life is lost and the floor restarts; its random generator
        // is seeded with the level, so the enemies return to the same cells.
        assertEquals(2, game.lives);
        assertEquals(100, game.health);
        assertEquals(0, game.playerX);
        assertEquals(6, game.playerY);
        assertArrayEquals(enemyX, game.enemyX);
        assertArrayEquals(enemyY, game.enemyY);

        game.lives = 1;
        game.health = 10;
        faceAdjacentEnemy();
        // With the last life gone the game ends and the score screen opens in its after-game mode.
        awaitCurrent(gunshot.scoreScreen);
        assertEquals(0, gunshot.scoreScreen.gameMode);
        assertEquals(0, gunshot.titleScreen.gameMode);
        assertFalse(gunshot.yenioyunbasladi);
    }

    @Test
    public void finishingFloorFiveWins() {
        newGame();
        game.level = 5;
        game.enemies = 0;
        game.hasDisc = true;
        walkTo(6, 1);
        press(game, UP);
        awaitCurrent(gunshot.scoreScreen);
        // Finishing the last floor does not raise the level but ends the game.
        assertEquals(5, game.level);
        assertFalse(gunshot.yenioyunbasladi);
    }

    @Test
    public void pauseSavesTheGameAndANewStartContinuesIt() throws Exception {
        newGame();
        faceAdjacentEnemy();
        press(game, FIRE);
        int health = game.health;
        MIDletBridge.getMIDletAccess(gunshot).pauseApp();

        assertEquals("1", record("DurdurulanOyun"));
        // Fixed-width fields: level 01, ammo 049, health in three digits, 3 lives and score 0010;
        // with health 90 this gives "0104909030010".
        String saved = "01049" + (health < 100 ? "0" : "") + health + "3" + "0010";
        assertEquals(saved, record("DurdurmaVerileri"));

        // After the restart the saved fields are read back, and the title menu offers Continue for
        // them.
        restartGunshot();
        assertEquals(saved, gunshot.alinandurdurmaverisi);
        toTitle(SOFT2);
        assertEquals(1, gunshot.titleScreen.gameMode);
        openTitleItem(1);
        GameScreen resumed = gunshot.gameScreen;
        awaitCurrent(resumed);
        assertEquals(1, resumed.level);
        assertEquals(49, resumed.ammo);
        assertEquals(health, resumed.health);
        assertEquals(3, resumed.lives);
        assertEquals(10, resumed.score);
        assertTrue(gunshot.yenioyunbasladi);
    }

    /**
     * Returns the first record of the named store as text.
     */
    private static String record(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        String text = new String(records.getRecord(1));
        records.closeRecordStore();
        return text;
    }
}
