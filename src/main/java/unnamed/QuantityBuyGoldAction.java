package unnamed;

/**
 * Buys the chosen quantity of a seed or item for gold.
 */
public class QuantityBuyGoldAction extends QuantityBuyAction {
    public QuantityBuyGoldAction(FarmScene scene, int index, int quantity, int price) {
        super(scene, index, quantity, price);
        currency = 1;
    }
}
