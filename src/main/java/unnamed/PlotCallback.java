package unnamed;

/**
 * The plot menu's "clear" entry: clears the plot (asked first while its crop lives).
 */
public class PlotCallback implements PendingAction {
    private FarmScene scene;
    private Plot plot;

    public PlotCallback(FarmScene scene, Plot plot) {
        this.scene = scene;
        this.plot = plot;
    }

    public void run() {
        FarmScene.clearPlot(scene, plot);
    }
}
