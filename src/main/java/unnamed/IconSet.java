package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Icons by number (/img/i<id>.png), loaded once; null when the number has no icon.
 */
public class IconSet {
    private static Hashtable icons = new Hashtable();
    public Image image;

    public static IconSet get(int id) {
        Integer key = new Integer(id);
        IconSet icon = (IconSet) icons.get(key);
        if (icon == null) {
            Image img = ImageLoader.read("i" + id);
            if (img == null) {
                return null;
            }
            icon = new IconSet();
            icon.image = img;
            icons.put(key, icon);
        }
        return icon;
    }
}
