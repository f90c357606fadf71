package unnamed;

/**
 * The pen of category 1 animals; spot is the pixel where its product boxes start.
 */
public class FirstPen {
    public static Point spot = new Point(2 * FarmMap.tileSize + 12, 14 * FarmMap.tileSize + 12);
}
