package unnamed;

/**
 * A crop: its seed, grow time in hours, hours it stays ripe (-1 for ever), prices and stage sprites.
 */
public class SeedDef {
    public int id;
    public String name;
    public int iconId;
    public int growHours;
    public int maxAge;
    public int[] prices;
    public int[] spriteIds;
}
