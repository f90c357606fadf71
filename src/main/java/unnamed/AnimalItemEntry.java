package unnamed;

/**
 * An animal in the shop: the price, then it comes to the farm.
 */
public class AnimalItemEntry extends MenuItem {
    private FarmScene scene;
    private AnimalDef def;

    public AnimalItemEntry(FarmScene scene, String label, int id, int index, AnimalDef def, int defIndex) {
        super(label, id, index);
        this.scene = scene;
        this.def = def;
    }

    public void choose() {
        scene.buyAnimal(def);
    }

    public String info() {
        return Strings.price(def.label, def.prices[0], def.prices[1]);
    }
}
