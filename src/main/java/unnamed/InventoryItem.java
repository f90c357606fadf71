package unnamed;

import java.util.Vector;

/**
 * A stack of seeds, products or items the player holds.
 */
public class InventoryItem {
    public short id;
    public int count;
    public String name;
    public int[] icons = new int[1];

    public static InventoryItem find(Vector list, int id) {
        for (int i = 0; i < list.size(); i++) {
            InventoryItem item = (InventoryItem) list.elementAt(i);
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }
}
