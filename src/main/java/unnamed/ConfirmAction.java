package unnamed;

/**
 * The yes to a question of the server's.
 */
public class ConfirmAction implements PendingAction {
    private byte action;

    public ConfirmAction(FarmScene scene, byte action) {
        this.action = action;
    }

    public void run() {
        Server.get().confirm(action);
    }
}
