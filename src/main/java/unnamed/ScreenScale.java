package unnamed;

/**
 * How many screen pixels a map pixel takes.
 */
public class ScreenScale {
    public static int scale = 1;
}
