package unnamed;

/**
 * A seed in the seed list of an empty tilled plot (onMenuAction 5).
 */
public class CropInfoEntry extends MenuItem {
    public CropInfoEntry(FarmScene scene, String label, int id, int index, InventoryItem item) {
        super(label, id, index);
    }
}
