package unnamed;

/**
 * The animal list's "sell" entry (onMenuAction 2).
 */
public class SellAnimalEntry extends MenuItem {
    public SellAnimalEntry(FarmScene scene, String label, int id) {
        super(label, id);
    }
}
