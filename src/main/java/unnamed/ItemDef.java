package unnamed;

/**
 * An item: kind 0 is used on plots, other kinds name the animal category it suits.
 */
public class ItemDef {
    public int id;
    public String name;
    public byte group;
    public int kind;
    public int coinPrice;
    public int goldPrice;
    public boolean inShop;
}
