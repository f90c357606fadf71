package unnamed;

/**
 * One of the stored seeds, shown with its count.
 */
public class FarmItemInfoEntry extends MenuItem {
    private int itemIndex;

    public FarmItemInfoEntry(FarmScene scene, String label, int id, int index, int itemIndex) {
        super(label, id, index);
        this.itemIndex = itemIndex;
    }

    public String info() {
        InventoryItem item = (InventoryItem) FarmScene.getSeeds().elementAt(itemIndex);
        return item.name + " (" + item.count + ")";
    }
}
