/*
 * Holds the shared back entry and two pictures that every screen draws.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shared pictures and the menu's back entry.
 */
public class Assets {
    private static Assets instance;
    public static Image pointerImage;
    public static Image playerImage;
    public MenuItem backItem = new MenuItem(Strings.backText, -1);

    /**
     * The first call builds the one instance and reads both pictures; later calls return that same
     * instance.
     */
    public static Assets get() {
        if (instance == null) {
            instance = new Assets();
            pointerImage = ImageLoader.read("pointer");
            playerImage = ImageLoader.read("player");
        }
        return instance;
    }
}
