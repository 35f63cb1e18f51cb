/*
 * Tests the high score table in the "Skorlar" record store. Each test writes the store directly,
 * or leaves it absent, and ends a game through the game screen's own fields and one key press. It
 * then enters a name on the score screen and reads back five records of seven characters each:
 * three letters, then four digits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

public class ScoreTest extends GunshotTestSupport {

    private static final String[] FULL_TABLE = { "AAA1500", "BBB1400", "CCC1300", "DDD1200", "EEE1100" };

    /**
     * Adds one record per string, in the order given. The byte count is the string's length, which
     * equals the getBytes() length only for single-byte text such as these ASCII records.
     */
    private void writeScores(String... records) throws Exception {
        RecordStore store = RecordStore.openRecordStore("Skorlar", true);
        for (int i = 0; i < records.length; i++)
            store.addRecord(records[i].getBytes(), 0, records[i].length());
        store.closeRecordStore();
    }

    /**
     * Opening with false requires the store to exist already. The loop reads record ids 1 to 5, so
     * the table must hold at least five records with those ids.
     */
    private String[] readScores() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Skorlar", false);
        String[] records = new String[5];
        for (int i = 0; i < 5; i++)
            records[i] = new String(store.getRecord(i + 1));
        store.closeRecordStore();
        return records;
    }

    // plays a new game to its end, on its last life, with the given score
    private void endGameWithScore(int score) {
        toTitle(SOFT2);
        openTitleItem(0);
        GameScreen game = gunshot.gameScreen;
        awaitCurrent(game);
        // The last life with zero health is set only after the game screen is current, so the DOWN
        // press that follows is the key event in which the game ends and the score screen appears.
        game.score = score;
        game.lives = 1;
        game.health = 0;
        press(game, DOWN);
        awaitCurrent(gunshot.scoreScreen);
    }

    @Test
    public void aHighScoreIsEnteredInItsPlaceAndTheLowestDropsOut() throws Exception {
        writeScores(FULL_TABLE);
        endGameWithScore(250);
        // The table stores 1000 more than the score set, so 250 becomes 1250, which beats DDD1200
        // and takes fourth place. The name starts as AAA: DOWN makes the first letter B, RIGHT
        // moves on, DOWN DOWN makes C, RIGHT moves on, UP wraps A to Z, and FIRE enters BCZ.
        press(gunshot.scoreScreen, DOWN, RIGHT, DOWN, DOWN, RIGHT, UP, FIRE);
        assertSame(gunshot.scoreScreen, Display.getDisplay(gunshot).getCurrent());
        String[] expected = { "AAA1500", "BBB1400", "CCC1300", "BCZ1250", "DDD1200" };
        assertArrayEquals(expected, readScores());

        // A second FIRE leaves the table for the title menu.
        press(gunshot.scoreScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);

        // the table alone from the title menu, though the last score would still beat the lowest
        openTitleItem(5);
        awaitCurrent(gunshot.scoreScreen);
        press(gunshot.scoreScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);
    }

    @Test
    public void aScoreThatDoesNotBeatTheLowestEntersNothing() throws Exception {
        writeScores(FULL_TABLE);
        // 100 is stored as 1100, which only equals EEE1100, so the score must beat the lowest
        // entry strictly to be entered.
        endGameWithScore(100);
        press(gunshot.scoreScreen, FIRE);
        awaitCurrent(gunshot.titleScreen);
        assertArrayEquals(FULL_TABLE, readScores());
    }

    @Test
    public void anEmptyTableIsCreatedAndTakesAnyScore() throws Exception {
        endGameWithScore(10);
        press(gunshot.scoreScreen, FIRE);
        // With no store, the game creates one of five "   0000" records. Score 10 becomes 1010 and
        // is entered under the unchanged name AAA by the single FIRE.
        assertArrayEquals(new String[] { "AAA1010", "   0000", "   0000", "   0000", "   0000" }, readScores());
    }
}
