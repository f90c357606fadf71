package unnamed;

/**
 * One of the stored items, shown with its count.
 */
public class FarmItemInfoEntry2 extends MenuItem {
    private int itemIndex;

    public FarmItemInfoEntry2(FarmScene scene, String label, int id, int index, int itemIndex) {
        super(label, id, index);
        this.itemIndex = itemIndex;
    }

    public String info() {
        InventoryItem item = (InventoryItem) FarmScene.items.elementAt(itemIndex);
        return item.name + " (" + item.count + ")";
    }
}
