package unnamed;

/**
 * Buys an animal for coins.
 */
public class AnimalBuyAction implements PendingAction {
    private PlantDef def;
    protected int currency;

    public AnimalBuyAction(FarmScene scene, PlantDef def) {
        this.def = def;
    }

    public void run() {
        Server.get().buyAnimal(def.id, currency);
    }
}
