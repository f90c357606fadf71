package unnamed;

/**
 * A map position (cell or pixel, as the caller uses it) with an optional index.
 */
public class Point {
    public int col;
    public int row;
    public int index;

    public Point() {
    }

    public Point(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public Point(int col, int row, int index) {
        this(col, row);
        this.index = index;
    }
}
