package unnamed;

/**
 * Uses a plot item on a plot: the tool animation of its group (water as mode 3) runs while the
 * server applies it.
 */
public class PlotItemAction implements PendingAction {
    private FarmScene scene;
    private ItemDef def;
    private int index;

    public PlotItemAction(FarmScene scene, ItemDef def, int index) {
        this.scene = scene;
        this.def = def;
        this.index = index;
    }

    public void run() {
        FarmScene.startMode(scene, (byte) (def.group == 7 ? 3 : def.group), def.id);
        Server.get().applyItem(FarmScene.ownerId, index, def.id);
    }
}
