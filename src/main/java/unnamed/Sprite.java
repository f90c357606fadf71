package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image of equal frames side by side, taken from the set ImageLoader has loaded.
 */
public class Sprite {
    public Image image;
    public int frameWidth;
    public int frameHeight;

    public static Sprite load(String name, int frameWidth, int frameHeight) {
        Sprite sprite = new Sprite();
        sprite.image = ImageLoader.get(name);
        sprite.frameWidth = frameWidth;
        sprite.frameHeight = frameHeight;
        return sprite;
    }

    /** Draws a frame centred on x with its bottom at y. */
    public void paint(Graphics g, int frame, int x, int y) {
        int frames = Math.max(1, image.getWidth() / frameWidth);
        g.drawRegion(image, frame % frames * frameWidth, 0, frameWidth, Math.min(frameHeight, image.getHeight()), 0,
                x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
