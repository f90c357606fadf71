/*
 * Shop row for a held product: info shows the name with the stack count, so a stack of 3 reads
 * "name (3)", and choose asks the server to sell that item id.
 */
package unnamed;

/**
 * A product for sale: the whole stack goes.
 */
public class ProductItemInfoEntry extends MenuItem {
    private InventoryItem item;

    public ProductItemInfoEntry(FarmScene scene, String label, int id, int index, InventoryItem item, int itemIndex) {
        super(label, id, index);
        this.item = item;
    }

    public void choose() {
        Server.get().sell(item.id);
    }

    public String info() {
        return item.name + " (" + item.count + ")";
    }
}
