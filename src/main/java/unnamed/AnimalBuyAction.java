package unnamed;

/**
 * Buys an animal for coins.
 */
public class AnimalBuyAction implements PendingAction {
    private FarmScene scene;
    private PlantDef def;
    protected int currency;

    public AnimalBuyAction(FarmScene scene, PlantDef def) {
        this.scene = scene;
        this.def = def;
    }

    public void run() {
        Server.get().buyAnimal(def.id, currency);
    }
}
