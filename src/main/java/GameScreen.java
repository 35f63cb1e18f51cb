import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The game, turn-based on a 7x7 floor: find the disc, then reach the Exit Station in the top-right
 * cell. After each move or shot, enemies beside the player hurt it and the others close in one
 * cell. Completing all five floors wins the game.
 */
public final class GameScreen extends Canvas {

    /**
     * The Exit Station is always the cell (GRID - 1, 0) and the player always starts at (0, GRID -
     * 1), the opposite corner.
     */
    static final int GRID = 7, FLOORS = 5;

    public Gunshot gunshot = null;

    public int level, ammo, health, lives, score;

    // the player's cell and the way it faces, the disc's cell and the enemies left on the floor
    int playerX, playerY, facingX, facingY;
    int discX, discY;
    boolean hasDisc;
    int[] enemyX, enemyY;
    int enemies;
    String message;

    private int leftSoftKeyCode, rightSoftKeyCode;
    private Image[] backdrop;
    private boolean imagesPending, leaving;

    public GameScreen(Gunshot gunshot) {
        this.gunshot = gunshot;
    }

    public final void newGame() {
        level = 1;
        ammo = 50;
        health = 100;
        lives = 3;
        score = 0;
        gunshot.yenioyunbasladi = true;
        startFloor();
    }

    /**
     * Goes on with a game that pauseApp saved as fixed-width fields: level 2, ammo 3, health 3,
     * lives 1 and score 4 digits.
     */
    public final void continueSaved(String saved) {
        // saved needs at least 13 digits: a shorter string throws StringIndexOutOfBoundsException
        // and a non-digit throws NumberFormatException. "0104909030010" gives level 1, ammo 49,
        // health 90, lives 3 and score 10.
        level = Integer.parseInt(saved.substring(0, 2));
        ammo = Integer.parseInt(saved.substring(2, 5));
        health = Integer.parseInt(saved.substring(5, 8));
        lives = Integer.parseInt(saved.substring(8, 9));
        score = Integer.parseInt(saved.substring(9, 13));
        gunshot.yenioyunbasladi = true;
        startFloor();
    }

    // lays out the floor of this level, the same each time: the player bottom-left, facing up
    private void startFloor() {
        playerX = 0;
        playerY = GRID - 1;
        facingX = 0;
        facingY = -1;
        hasDisc = false;
        message = null;
        // Seeding with the level gives each floor the same disc and enemies every time it starts,
        // also after a lost life.
        Random random = new Random(level);
        // Clearing the disc and the enemy count first keeps the previous floor's pieces from
        // blocking cells. Each enemy is counted as soon as it is placed, so later ones avoid it.
        discX = discY = -1;
        enemies = 0;
        int cell = freeCell(random);
        discX = cell % GRID;
        discY = cell / GRID;
        // Level n has n + 1 enemies, so floor 5 has 6. The player, the Exit Station and the disc
        // leave 46 cells, so freeCell always finds room.
        enemyX = new int[level + 1];
        enemyY = new int[level + 1];
        while (enemies < enemyX.length) {
            cell = freeCell(random);
            enemyX[enemies] = cell % GRID;
            enemyY[enemies++] = cell / GRID;
        }
    }

    /**
     * Cells are numbered 0 to 48 row by row, so 23 is x 2, y 3. It draws again until isFree
     * accepts a cell.
     */
    private int freeCell(Random random) {
        int cell;
        do
            cell = random.nextInt(GRID * GRID);
        while (!isFree(cell % GRID, cell / GRID));
        return cell;
    }

    // a cell on the floor that holds no player, enemy, disc or Exit Station
    private boolean isFree(int x, int y) {
        // The Exit Station is never free, so no disc or enemy is placed there or moves there. The
        // disc blocks only until it is picked up, and the player's cell always counts as taken.
        return x >= 0 && y >= 0 && x < GRID && y < GRID && !(x == playerX && y == playerY)
                && !(x == GRID - 1 && y == 0) && !(!hasDisc && x == discX && y == discY) && enemyAt(x, y) < 0;
    }

    private int enemyAt(int x, int y) {
        // Only the first enemies entries are live; entries past that count belong to shot enemies.
        for (int i = 0; i < enemies; i++)
            if (enemyX[i] == x && enemyY[i] == y)
                return i;
        return -1;
    }

    public final void keyPressed(int keyCode) {

        // gameMode 1 lets Continue return to this game as it stands. leaving keeps hideNotify from
        // stopping the music.
        if (keyCode == leftSoftKeyCode || keyCode == '*') {
            // Menu: the game is kept for Continue
            gunshot.titleScreen.gameMode = 1;
            leaving = true;
            gunshot.titleScreen.restart();
            gunshot.titleScreen.setFullScreenMode(true);
            Display.getDisplay(gunshot).setCurrent(gunshot.titleScreen);
            return;
        }
        if (keyCode == rightSoftKeyCode || keyCode == '#') {
            gunshot.destroyApp(true);
            gunshot.notifyDestroyed();
            return;
        }

        switch (getGameAction(keyCode)) {
            case UP:
                move(0, -1);
                break;
            case DOWN:
                move(0, 1);
                break;
            case LEFT:
                move(-1, 0);
                break;
            case RIGHT:
                move(1, 0);
                break;
            case FIRE:
                // With no ammo, FIRE returns before enemiesTurn, so it costs no turn and nothing
                // is repainted.
                if (ammo <= 0)
                    return;
                fire();
                break;
            // Keys without a game action give the enemies no turn.
            default:
                return;
        }

        message = null;
        // Reaching the Exit Station with the disc ends the floor before the enemies act. Without
        // the disc, the message stays until the next key.
        if (playerX == GRID - 1 && playerY == 0) {
            if (hasDisc) {
                finishFloor();
                return;
            }
            message = "FIND THE DISC";
        }
        enemiesTurn();
        repaint();
    }

    // turns the player that way and moves it one cell, unless the edge or an enemy is there
    private void move(int dx, int dy) {
        // The player turns even when the move is blocked, and a blocked move still gives the
        // enemies their turn.
        facingX = dx;
        facingY = dy;
        int x = playerX + dx, y = playerY + dy;
        if (x >= 0 && y >= 0 && x < GRID && y < GRID && enemyAt(x, y) < 0) {
            playerX = x;
            playerY = y;
        }
        if (playerX == discX && playerY == discY)
            hasDisc = true;
    }

    // spends a round on the nearest enemy straight ahead, if there is one
    private void fire() {
        // A round is spent whether or not it hits. A failing tone is ignored so that firing still
        // works without sound.
        ammo--;
        if (gunshot.efektdurumu) {
            try {
                Manager.playTone(84, 80, 100);
            } catch (Exception e) {
            }
        }
        // Scans from the next cell along the facing, so only the nearest enemy in line is hit.
        for (int x = playerX + facingX, y = playerY + facingY; x >= 0 && y >= 0 && x < GRID && y < GRID; x += facingX, y += facingY) {
            int hit = enemyAt(x, y);
            if (hit >= 0) {
                // The last live enemy moves into the hit slot, so order is not kept. With 3
                // enemies, hitting entry 0 moves entry 2 into slot 0.
                enemies--;
                enemyX[hit] = enemyX[enemies];
                enemyY[hit] = enemyY[enemies];
                score += 10;
                return;
            }
        }
    }

    private void enemiesTurn() {
        for (int i = 0; i < enemies; i++) {
            int dx = playerX - enemyX[i], dy = playerY - enemyY[i];
            // An enemy beside the player hits for 10 instead of moving. The others step along the
            // longer axis first, horizontally on a tie, and try the other axis when blocked.
            if (Math.abs(dx) + Math.abs(dy) == 1) {
                health -= 10;
            } else if (Math.abs(dx) >= Math.abs(dy)) {
                if (!step(i, dx, 0))
                    step(i, 0, dy);
            } else if (!step(i, 0, dy)) {
                step(i, dx, 0);
            }
        }
        // Health is checked once, after every enemy has acted. A lost life restarts the same
        // layout with health 100 and keeps ammo and score; shot enemies and the disc come back.
        if (health <= 0) {
            lives--;
            if (lives > 0) {
                health = 100;
                startFloor();
            } else {
                endGame();
            }
        }
    }

    // moves enemy i one cell in the direction of (dx, dy) when that cell is free
    private boolean step(int i, int dx, int dy) {
        // Only the sign of dx and dy counts, so a step is always one cell. Zero on both axes means
        // no step.
        int x = enemyX[i] + (dx > 0 ? 1 : dx < 0 ? -1 : 0), y = enemyY[i] + (dy > 0 ? 1 : dy < 0 ? -1 : 0);
        if ((dx == 0 && dy == 0) || !isFree(x, y))
            return false;
        enemyX[i] = x;
        enemyY[i] = y;
        return true;
    }

    private void finishFloor() {
        // Winning leaves level at FLOORS. Health carries over from one floor to the next.
        if (level == FLOORS) {
            endGame();
            return;
        }
        level++;
        startFloor();
        repaint();
    }

    // over or won: the score screen takes the final score
    private void endGame() {
        // Clearing yenioyunbasladi and gameMode keeps Continue from reopening this game.
        // scoreScreen gameMode 0 lets the score screen take a new record.
        gunshot.yenioyunbasladi = false;
        gunshot.titleScreen.gameMode = 0;
        leaving = true;
        gunshot.scoreScreen.gameMode = 0;
        gunshot.scoreScreen.reset();
        gunshot.scoreScreen.setFullScreenMode(true);
        Display.getDisplay(gunshot).setCurrent(gunshot.scoreScreen);
    }

    public final void paint(Graphics g) {

        int width = getWidth(), height = getHeight();

        // Images load on the first paint after showNotify, when the width is known.
        if (imagesPending) {
            backdrop = MenuScreen.loadBackdrop(gunshot, width);
            imagesPending = false;
        }

        MenuScreen.drawBackdrop(g, backdrop, width, height);
        MenuScreen.drawPanel(g, 20, 20, width - 40, height - 60);

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(192, 192, 192); // acik gri
        g.drawString("L" + level + " A" + ammo + " H" + health + " x" + lives + " S" + score + (hasDisc ? " DISC" : ""),
                width / 2, 22, Graphics.HCENTER | Graphics.TOP);

        int top = 24 + font.getHeight();
        // The grid fits between the status line and the message line. On 240 by 320 with a
        // 14-pixel font, top is 38, cell is min(196, 204) / 7 = 28 and left is 22.
        int cell = Math.min(width - 44, height - 64 - top - font.getHeight()) / GRID;
        int left = (width - cell * GRID) / 2;
        for (int y = 0; y < GRID; y++)
            for (int x = 0; x < GRID; x++) {
                // Later checks win: the player over an enemy, an enemy over the disc, the disc
                // over the Exit Station.
                int colour = 0x303030;
                if (x == GRID - 1 && y == 0)
                    colour = 0x4060FF; // Exit Station
                if (!hasDisc && x == discX && y == discY)
                    colour = 0xE0E000;
                if (enemyAt(x, y) >= 0)
                    colour = 0xC00000;
                if (x == playerX && y == playerY)
                    colour = 0x00C000;
                g.setColor(colour);
                // Each square is one pixel smaller than its cell, which leaves a grid line.
                g.fillRect(left + x * cell, top + y * cell, cell - 1, cell - 1);
            }
        // the side of the player's cell it faces
        g.setColor(0x003000);
        // The marker is a 4-pixel square moved cell / 2 - 3 from the centre toward the facing.
        // With cell 28 it sits 11 pixels off centre, still inside the cell.
        g.fillRect(left + playerX * cell + cell / 2 - 2 + facingX * (cell / 2 - 3), top + playerY * cell + cell / 2 - 2 + facingY * (cell / 2 - 3), 4, 4);

        g.setColor(255, 255, 255);
        if (message != null)
            g.drawString(message, width / 2, top + GRID * cell + 1, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Menu", 2, height - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("Exit", width - 2, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void showNotify() {
        findSoftKeyCodes();
        imagesPending = true;
        MenuScreen.playMusic(gunshot, true);
        repaint();
    }

    public final void hideNotify() {
        // Music stops only for an outside interruption, not when this screen opens another.
        if (!leaving)
            MenuScreen.playMusic(gunshot, false);
        leaving = false;
    }

    // the soft keys are found by their key names, as the music question finds them
    private void findSoftKeyCodes() {
        // -6 and -7 stay when no key name matches. getKeyName throws for codes the device lacks,
        // and those are skipped; a later match replaces an earlier one.
        leftSoftKeyCode = -6;
        rightSoftKeyCode = -7;
        for (int i = -127; i < 127; i++) {
            try {
                String keyName = getKeyName(i).toUpperCase();
                if (keyName.indexOf("SOFT") >= 0 && keyName.indexOf("1") >= 0)
                    leftSoftKeyCode = i;
                else if (keyName.indexOf("SOFT") >= 0 && keyName.indexOf("2") >= 0)
                    rightSoftKeyCode = i;
            } catch (Exception e) {
            }
        }
    }
}
