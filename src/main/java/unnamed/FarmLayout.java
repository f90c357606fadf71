package unnamed;

/**
 * The farm map's plot area width in cells.
 */
public class FarmLayout {
    public static int baseSize = 14;
}
