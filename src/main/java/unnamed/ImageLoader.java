package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads a named set of pictures from /img, hands them out by name and lets them go again.
 */
public class ImageLoader {
    private static Hashtable images = new Hashtable();

    public static void load(String[] names) {
        for (int i = 0; i < names.length; i++) {
            Image img = read(names[i]);
            if (img != null) {
                images.put(names[i], img);
            }
        }
    }

    public static Image get(String name) {
        return (Image) images.get(name);
    }

    public static void release() {
        images.clear();
    }

    /** One picture, or null when there is none of that name. */
    public static Image read(String name) {
        try {
            return Image.createImage("/img/" + name + ".png");
        } catch (IOException e) {
            return null;
        }
    }
}
