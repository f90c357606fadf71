package unnamed;

/**
 * An animal: its pen category, product icon (-1 for none), grow time in minutes, prices and the
 * icon of each level.
 */
public class AnimalDef {
    public int id;
    public String label;
    public int category;
    public int productId;
    public int iconId;
    public int growTime;
    public int[] prices;
    public int[] frames;
}
