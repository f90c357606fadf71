package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class Util {
    private static Random random = new Random();

    /** A number from 0 to n - 1; 0 when n is not positive. */
    public static int random(int n) {
        return n <= 0 ? 0 : (random.nextInt() & 0x7fffffff) % n;
    }

    public static Image makeRect(int x, int y, int w, int h, Image img) {
        return Image.createImage(img, x, y, Math.min(w, img.getWidth() - x), Math.min(h, img.getHeight() - y), 0);
    }
}
