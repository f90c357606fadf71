package unnamed;

import main.GameUi;

/**
 * The care walk's cure for diarrhoea (item 120).
 */
public class CureTask implements PendingAction {
    private FarmScene scene;
    private Animal animal;

    public CureTask(FarmScene scene, Animal animal) {
        this.scene = scene;
        this.animal = animal;
    }

    public void run() {
        treat(scene, animal, 120, -1);
    }

    /** Uses the first held item of that id or group on the animal, or says it is out. */
    static void treat(FarmScene scene, Animal animal, int itemId, int group) {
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
