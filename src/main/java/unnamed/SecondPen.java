package unnamed;

/**
 * The pen of category 2 animals; spot is the pixel where its product boxes start.
 */
public class SecondPen {
    public static int baseSize = 8;
    public static int selection = -1;
    public static Point spot = new Point(11 * FarmMap.tileSize + 12, 14 * FarmMap.tileSize + 12);
}
