/*
 * A shop entry labelled with the sell text for one held item.
 */
package unnamed;

/**
 * A stored extra item for sale: the whole stack goes.
 */
public class FarmInfoEntry extends MenuItem {
    private ItemDef def;
    private InventoryItem item;

    public FarmInfoEntry(FarmScene scene, String label, int id, int index, ItemDef def, int itemIndex, InventoryItem item) {
        super(Strings.sellText, id, index);
        this.def = def;
        this.item = item;
    }

    /**
     * Only the item's id goes to the server, so its whole stack is sold.
     */
    public void choose() {
        Server.get().sell(item.id);
    }

    /**
     * With a stack of 3 this reads "name (3)".
     */
    public String info() {
        return def.name + " (" + item.count + ")";
    }
}
