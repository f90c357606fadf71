package unnamed;

/**
 * Tills or clears the plot (asked first while its crop lives).
 */
public class PlotAction implements PendingAction {
    private FarmScene scene;
    private Plot plot;

    public PlotAction(FarmScene scene, Plot plot) {
        this.scene = scene;
        this.plot = plot;
    }

    public void run() {
        FarmScene.clearPlot(scene, plot);
    }
}
