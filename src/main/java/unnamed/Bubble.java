package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.GameUi;

/**
 * A text box over the map: an animal's speech bubble that lasts life frames, or a label.
 */
public class Bubble {
    private int life;
    private String text;
    private byte style;
    private int x;
    private int y;

    public Bubble(int life, String text, byte style) {
        this.life = life;
        this.text = text;
        this.style = style;
    }

    public void place(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Counts down one tick; false once the bubble's time is up. */
    public boolean alive() {
        return --life > 0;
    }

    public void paint(Graphics g) {
        draw(g, text, x * ScreenScale.scale, y * ScreenScale.scale, style);
    }

    /** A framed text centred on x with its bottom at y. */
    public void draw(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        Font f = GameUi.menuFont;
        int w = f.stringWidth(s) + 6;
        int h = f.getHeight() + 2;
        x -= w / 2;
        y -= h;
        g.setColor(0xffffff);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0x604020);
        g.drawRoundRect(x, y, w, h, 6, 6);
        g.setFont(f);
        g.drawString(s, x + 3, y + 1, Graphics.TOP | Graphics.LEFT);
    }
}
