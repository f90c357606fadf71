package unnamed;

/**
 * An item in a plot's or an animal's list: it calls onMenuAction with its id, or runs its action.
 */
public class ItemEntry extends MenuItem {
    public ItemEntry(FarmScene scene, String label, int id, int index, ItemDef def) {
        super(label, id, index);
    }

    public ItemEntry(FarmScene scene, String label, PendingAction action, ItemDef def) {
        super(label, action);
    }
}
