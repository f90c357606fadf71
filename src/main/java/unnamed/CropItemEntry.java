/*
 * A seed entry in the shop list; choosing it opens the item list for its seed index, and its info
 * line shows the price.
 */
package unnamed;

/**
 * A seed in the shop: a quantity, then the price.
 */
public class CropItemEntry extends MenuItem {
    private FarmScene scene;
    private int seedIndex;

    public CropItemEntry(FarmScene scene, String label, int id, int index, int seedIndex) {
        super(label, id, index);
        this.scene = scene;
        this.seedIndex = seedIndex;
        counted = true;
    }

    public void choose() {
        scene.openItemList(seedIndex, 0);
    }

    /**
     * The seed's name with its two prices, both taken from the definition at seedIndex.
     */
    public String info() {
        SeedDef def = GameData.seedDef(seedIndex);
        return Strings.price(def.name, def.prices[0], def.prices[1]);
    }
}
