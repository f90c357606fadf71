package unnamed;

/**
 * Throws a food at the pond (fish food, kind 4) or the trough.
 */
public class GiveItemAction implements PendingAction {
    private FarmScene scene;
    private InventoryItem item;

    public GiveItemAction(FarmScene scene, InventoryItem item) {
        this.scene = scene;
        this.item = item;
    }

    public void run() {
        scene.giveItem(item, FarmScene.findItemType(item.id).kind == 4 ? 1 : 0);
    }
}
