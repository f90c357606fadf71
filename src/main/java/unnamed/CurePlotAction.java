package unnamed;

/**
 * Cures the sick plot under the cursor (mode 1).
 */
public class CurePlotAction implements PendingAction {
    private FarmScene scene;

    public CurePlotAction(FarmScene scene) {
        this.scene = scene;
    }

    public void run() {
        FarmScene.startMode(scene, (byte) 1, -1);
    }
}
