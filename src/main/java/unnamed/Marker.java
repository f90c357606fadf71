package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fixed picture on the map: -2 the tool icon, -3 the buy-land sign, other kinds an object icon.
 */
public class Marker extends Entity {
    public int kind;
    public int width;

    public Marker(int kind, int x, int y, int width) {
        this.kind = kind;
        this.pixelX = x;
        this.pixelY = y;
        this.width = width;
    }

    public void paint(Graphics g, int x, int y) {
        if (kind == -2) {
            FarmScene.cutSprite.paint(g, FarmScene.animFrame, x, y);
        } else {
            IconSet icon = IconSet.get(kind);
            Image img = kind == -3 ? FarmScene.buyLandImage : icon == null ? null : icon.image;
            if (img != null) {
                g.drawImage(img, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }
}
