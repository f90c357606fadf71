package unnamed;

/**
 * Buys the chosen quantity of a seed or item for gold.
 */
public class ZoomAction2 extends ZoomAction {
    public ZoomAction2(FarmScene scene, int index, int quantity, int price) {
        super(scene, index, quantity, price);
        currency = 1;
    }
}
