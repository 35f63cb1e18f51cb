import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScoreScreen extends Canvas {

    public Gunshot gunshot = null;

    public int gameMode;
    public boolean scoresUploaded;

    public ScoreScreen(Gunshot gunshot) {
        this.gunshot = gunshot;
    }

    public final void reset() {
        repaint();
    }

    public final void paint(Graphics g) {
    }
}
