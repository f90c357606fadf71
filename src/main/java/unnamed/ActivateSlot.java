package unnamed;

/**
 * Cures a sick plot met on the crop-care walk: the cursor goes to it and the cure (mode 1) runs.
 */
public class ActivateSlot implements PendingAction {
    private FarmScene scene;
    private Plot slot;
    protected byte mode = 1;

    public ActivateSlot(FarmScene scene, Plot slot) {
        this.scene = scene;
        this.slot = slot;
    }

    public void run() {
        FarmScene.cursorCell.col = slot.col;
        FarmScene.cursorCell.row = slot.row;
        FarmScene.startMode(scene, mode, -1);
    }
}
