package unnamed;

/**
 * Buys the chosen quantity of a seed or item for coins.
 */
public class ZoomAction implements PendingAction {
    private FarmScene scene;
    private int index;
    private int quantity;
    private int price;
    protected int currency;

    public ZoomAction(FarmScene scene, int index, int quantity, int price) {
        this.scene = scene;
        this.index = index;
        this.quantity = quantity;
        this.price = price;
    }

    public void run() {
        Server.get().buy(index, quantity, currency);
    }
}
