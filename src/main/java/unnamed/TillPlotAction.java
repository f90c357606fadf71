package unnamed;

/**
 * Tills a plot met on the sowing walk: the cursor goes to it and the hoe (mode 0) runs.
 */
public class TillPlotAction extends ActivateSlot {
    public TillPlotAction(FarmScene scene, Plot slot) {
        super(scene, slot);
        mode = 0;
    }
}
