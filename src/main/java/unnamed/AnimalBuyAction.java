/*
 * Asks the server to buy one animal of def's kind, paying in the currency held by currency.
 */
package unnamed;

/**
 * Buys an animal for coins.
 */
public class AnimalBuyAction implements PendingAction {
    private AnimalDef def;
    /**
     * 0 unless set; AnimalBuyGoldAction sets 1.
     */
    protected int currency;

    public AnimalBuyAction(FarmScene scene, AnimalDef def) {
        this.def = def;
    }

    public void run() {
        Server.get().buyAnimal(def.id, currency);
    }
}
