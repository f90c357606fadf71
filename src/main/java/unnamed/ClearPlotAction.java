package unnamed;

/**
 * The plot menu's "clear" entry: clears the plot (asked first while its crop lives).
 */
public class ClearPlotAction extends PlotAction {
    public ClearPlotAction(FarmScene scene, Plot plot) {
        super(scene, plot);
    }
}
