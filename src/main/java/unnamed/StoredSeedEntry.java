/*
 * A menu entry that shows one stored stack's name and count, looked up by its position in a list.
 */
package unnamed;

import java.util.Vector;

/**
 * One of the stored seeds, shown with its count.
 */
public class StoredSeedEntry extends MenuItem {
    private int itemIndex;

    public StoredSeedEntry(FarmScene scene, String label, int id, int index, int itemIndex) {
        super(label, id, index);
        this.itemIndex = itemIndex;
    }

    protected Vector list() {
        return FarmScene.getSeeds();
    }

    /**
     * The list is read anew on each call, so the count follows later changes. itemIndex must still
     * be inside the list.
     */
    public String info() {
        InventoryItem item = (InventoryItem) list().elementAt(itemIndex);
        return item.name + " (" + item.count + ")";
    }
}
