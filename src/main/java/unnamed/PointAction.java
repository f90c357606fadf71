package unnamed;

import java.util.Vector;

/**
 * Plants the sowing walk's seed on a tilled plot and walks on to the next. Once that seed is
 * gone the player is asked to buy another.
 */
public class PointAction implements PendingAction {
    private static short seedId = -1;
    private FarmScene scene;
    private Point cell;

    public PointAction(FarmScene scene, Point cell) {
        this.scene = scene;
        this.cell = cell;
    }

    public void run() {
        Vector seeds = FarmScene.getSeeds();
        if (FarmScene.editSlot < seeds.size()) {
            seedId = ((InventoryItem) seeds.elementAt(FarmScene.editSlot)).id;
            FarmScene.plantSeedFor(scene, FarmScene.editSlot, cell.index);
        } else if (seedId != -1) {
            scene.confirmBuy(seedId);
        }
        FarmScene.moveNext(scene);
    }
}
