package unnamed;

/**
 * Buys an animal for gold.
 */
public class AnimalBuyAltAction extends AnimalBuyAction {
    public AnimalBuyAltAction(FarmScene scene, PlantDef def) {
        super(scene, def);
        currency = 1;
    }
}
