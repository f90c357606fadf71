package unnamed;

import java.util.Vector;

/**
 * Plants the sowing walk's seed on a tilled plot and walks on to the next. Once that seed is
 * gone the player is asked to buy another. After "Xong" (editSlot -1) it does nothing.
 */
public class SowAction implements PendingAction {
    /** The seed chosen for the walk (SeedInfoEntry); the list shifts as stacks run out. */
    static short seedId = -1;
    private FarmScene scene;
    private Point cell;

    public SowAction(FarmScene scene, Point cell) {
        this.scene = scene;
        this.cell = cell;
    }

    public void run() {
        if (FarmScene.editSlot == -1) {
            return;
        }
        Vector seeds = FarmScene.getSeeds();
        InventoryItem seed = InventoryItem.find(seeds, seedId);
        if (seed != null) {
            FarmScene.plantSeedFor(scene, seeds.indexOf(seed), cell.index);
        } else {
            scene.confirmBuy(seedId);
        }
        FarmScene.moveNext(scene);
    }
}
