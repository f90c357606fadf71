package unnamed;

/**
 * Buys an animal for gold.
 */
public class AnimalBuyAltAction implements PendingAction {
    private FarmScene scene;
    private PlantDef def;

    public AnimalBuyAltAction(FarmScene scene, PlantDef def) {
        this.scene = scene;
        this.def = def;
    }

    public void run() {
        Server.get().buyAnimal(def.id, 1);
    }
}
