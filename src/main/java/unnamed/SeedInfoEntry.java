package unnamed;

/**
 * A seed in the seed list of batch sowing (onMenuAction 7): the walk plants that seed.
 */
public class SeedInfoEntry extends MenuItem {
    private short seedId;

    public SeedInfoEntry(FarmScene scene, String label, int id, int index, InventoryItem item) {
        super(label, id, index);
        seedId = item.id;
    }

    public void choose() {
        SowAction.seedId = seedId;
        super.choose();
    }
}
