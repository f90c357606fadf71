/*
 * Asks the server to buy a single seed, paying coins.
 */
package unnamed;

/**
 * Buys one seed for coins.
 */
public class BuyAction implements PendingAction {
    private short seedId;

    public BuyAction(FarmScene scene, short seedId) {
        this.seedId = seedId;
    }

    public void run() {
        // Quantity 1, currency 0.
        Server.get().buy(seedId, 1, 0);
    }
}
