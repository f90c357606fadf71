package unnamed;

/**
 * Buys an animal for gold.
 */
public class AnimalBuyGoldAction extends AnimalBuyAction {
    public AnimalBuyGoldAction(FarmScene scene, AnimalDef def) {
        super(scene, def);
        currency = 1;
    }
}
