package unnamed;

import java.util.Vector;

/**
 * One of the stored items, shown with its count.
 */
public class StoredItemEntry extends StoredSeedEntry {
    public StoredItemEntry(FarmScene scene, String label, int id, int index, int itemIndex) {
        super(scene, label, id, index, itemIndex);
    }

    protected Vector list() {
        return FarmScene.items;
    }
}
