package unnamed;

/**
 * The plot menu's "clear" entry: clears the plot (asked first while its crop lives).
 */
public class PlotCallback extends PlotAction {
    public PlotCallback(FarmScene scene, Plot plot) {
        super(scene, plot);
    }
}
