package unnamed;

/**
 * Moves a thrown item under gravity; when it has fallen to its target it lands, leaves the
 * floating lists and is used on the server.
 */
public class FloatUpdater {
    private FarmScene scene;
    private FloatItem item;

    public FloatUpdater(FarmScene scene, FloatItem item) {
        this.scene = scene;
        this.item = item;
    }

    public void update() {
        item.pixelX += item.dx;
        item.pixelY += item.dy;
        item.dy++;
        if (item.dy > 0 && item.pixelY >= item.target) {
            FarmMap.floats.removeElement(item);
            int group = FarmScene.slotLists[0].removeElement(item) ? 0 : 1;
            FarmScene.slotLists[1].removeElement(item);
            FarmScene.useItem(item.id, group);
        }
    }
}
