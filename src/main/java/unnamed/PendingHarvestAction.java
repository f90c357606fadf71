package unnamed;

/**
 * A visitor's take of a ripe crop, sent when the farm is left.
 */
public class PendingHarvestAction implements PendingAction {
    private int slotIndex;

    public PendingHarvestAction(FarmScene scene, int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public void run() {
        Server.get().harvestPlot(FarmScene.ownerId, slotIndex);
    }
}
