package unnamed;

/**
 * Throws a food of the chosen kind to its animals. Without an item it is the right soft key of a
 * chosen animal, and opens the food list for the animal's kind.
 */
public class FeedChoiceAction implements PendingAction {
    private FarmScene scene;
    private byte kind;
    private InventoryItem item;

    public FeedChoiceAction(FarmScene scene, byte kind, InventoryItem item) {
        this.scene = scene;
        this.kind = kind;
        this.item = item;
    }

    public void run() {
        if (item != null) {
            scene.giveItem(item, kind == 1 ? 0 : 1);
        } else if (FarmMap.selected != null) {
            byte category = (byte) GameData.animalDef(((Animal) FarmMap.selected).typeId).category;
            FarmScene.getInstance().showFeedMenu(category, (byte) 0);
        }
    }
}
