package unnamed;

/**
 * Tills a plot met on the sowing walk: the cursor goes to it and the hoe (mode 0) runs.
 */
public class HarvestPlotAction implements PendingAction {
    private FarmScene scene;
    private Plot slot;

    public HarvestPlotAction(FarmScene scene, Plot slot) {
        this.scene = scene;
        this.slot = slot;
    }

    public void run() {
        FarmScene.cursorCell.col = slot.col;
        FarmScene.cursorCell.row = slot.row;
        FarmScene.startMode(scene, (byte) 0, -1);
    }
}
