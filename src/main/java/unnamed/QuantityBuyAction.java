package unnamed;

/**
 * Buys the chosen quantity of a seed or item for coins.
 */
public class QuantityBuyAction implements PendingAction {
    private int index;
    private int quantity;
    protected int currency;

    public QuantityBuyAction(FarmScene scene, int index, int quantity, int price) {
        this.index = index;
        this.quantity = quantity;
    }

    public void run() {
        Server.get().buy(index, quantity, currency);
    }
}
