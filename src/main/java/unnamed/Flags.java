package unnamed;

/**
 * Session flags. deferTakes above zero makes a visitor's takes wait until the farm is left.
 */
public class Flags {
    public static boolean active;
    public static boolean visiting;
    public static int visiting2 = -1;
    public static int deferTakes;
}
