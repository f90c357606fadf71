package unnamed;

/**
 * Uses an item on an animal: the animal is held still while the player walks over and the tool
 * animation (mode 4) runs, and the server applies the item.
 */
public class AnimalActionTask implements PendingAction {
    private FarmScene scene;
    private ItemDef def;
    private short itemId;
    private Animal animal;

    public AnimalActionTask(FarmScene scene, ItemDef def, short itemId, Animal animal) {
        this.scene = scene;
        this.def = def;
        this.itemId = itemId;
        this.animal = animal;
    }

    public void run() {
        FarmMap.selected = animal;
        animal.busyFlag = true;
        scene.selectedAnimal = animal;
        FarmScene.startMode(scene, (byte) 4, def.id);
        Server.get().applyItem(FarmScene.ownerId, animal.instanceId, itemId);
    }
}
