package unnamed;

/**
 * The animal list's "sell" entry (onMenuAction 2).
 */
public class CropBackEntry extends MenuItem {
    public CropBackEntry(FarmScene scene, String label, int id) {
        super(label, id);
    }
}
