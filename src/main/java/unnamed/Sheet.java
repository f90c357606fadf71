package unnamed;

/**
 * A rectangle of one of GameData.sheetImages.
 */
public class Sheet {
    public int x;
    public int y;
    public int w;
    public int h;
    public int index;
}
