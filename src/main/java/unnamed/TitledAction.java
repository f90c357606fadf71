package unnamed;

/**
 * A list entry that runs its action.
 */
public class TitledAction extends MenuItem {
    public TitledAction(FarmScene scene, String label, PendingAction action) {
        super(label, action);
    }
}
