import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {

    public Gunshot gunshot = null;

    public int level, ammo, health, lives, score;

    public GameScreen(Gunshot gunshot) {
        this.gunshot = gunshot;
    }

    public final void paint(Graphics g) {
    }
}
