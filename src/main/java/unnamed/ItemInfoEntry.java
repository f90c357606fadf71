/*
 * Shop row for one item definition. Because counted is set, Menus asks for a quantity before
 * choose opens the item's list in mode 4. info shows the name with both the coin and the gold
 * price.
 */
package unnamed;

/**
 * An item in the shop: a quantity, then the price.
 */
public class ItemInfoEntry extends MenuItem {
    private FarmScene scene;
    private ItemDef def;

    public ItemInfoEntry(FarmScene scene, String label, int id, int index, ItemDef def, int defIndex) {
        super(label, id, index);
        this.scene = scene;
        this.def = def;
        counted = true;
    }

    public void choose() {
        scene.openItemList(def.id, 4);
    }

    public String info() {
        return Strings.price(def.name, def.coinPrice, def.goldPrice);
    }
}
