package unnamed;

/**
 * A seed in the seed list of batch sowing (onMenuAction 7).
 */
public class SeedInfoEntry extends MenuItem {
    public SeedInfoEntry(FarmScene scene, String label, int id, int index, InventoryItem item) {
        super(label, id, index);
    }
}
