package unnamed;

import main.GameUi;

/**
 * The care walk's cure for diarrhoea (item 120).
 */
public class CureTask implements PendingAction {
    private FarmScene scene;
    private Animal animal;
    protected int itemId = 120;
    protected int group = -1;

    public CureTask(FarmScene scene, Animal animal) {
        this.scene = scene;
        this.animal = animal;
    }

    /** Uses the first held item of that id or group on the animal, or says it is out. */
    public void run() {
        for (int i = 0; i < FarmScene.items.size(); i++) {
            InventoryItem item = (InventoryItem) FarmScene.items.elementAt(i);
            ItemDef def = FarmScene.findItemType(item.id);
            if (def.id == itemId || def.group == group) {
                FarmScene.feedAnimalFor(scene, def, item.id, animal);
                return;
            }
        }
        GameUi.showMessage(Strings.outOfText + (itemId == -1 ? Strings.tonicText : FarmScene.findItemType(itemId).name));
    }
}
