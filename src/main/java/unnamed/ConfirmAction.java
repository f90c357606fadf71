package unnamed;

/**
 * The yes to a question of the server's.
 */
public class ConfirmAction implements PendingAction {
    private FarmScene scene;
    private byte action;

    public ConfirmAction(FarmScene scene, byte action) {
        this.scene = scene;
        this.action = action;
    }

    public void run() {
        Server.get().confirm(action);
    }
}
