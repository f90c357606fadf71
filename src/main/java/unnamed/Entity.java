package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anything drawn on the farm map at a pixel position.
 */
public class Entity {
    public int pixelX;
    public int pixelY;

    public void update() {
    }

    public void paint(Graphics g, int x, int y) {
    }
}
