package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Food thrown by the player: it flies by dx and dy and falls to the target height.
 */
public class FloatItem extends Entity {
    public short id;
    public int kind;
    public int level;
    public int dx;
    public int dy;
    public int target;
    public FloatUpdater updater;

    public FloatItem(int x, int y) {
        pixelX = x;
        pixelY = y;
    }

    public void update() {
        updater.update();
    }

    public void paint(Graphics g, int x, int y) {
        IconSet icon = IconSet.get(id);
        if (icon != null) {
            g.drawImage(icon.image, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
