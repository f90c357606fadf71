package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameUi;

/**
 * The farm map: its cells (one byte a cell from /map<id>.bin; 14 pond, 100 trough, 1 fence, 2
 * path, 4 spare land, 33..37 plot states), the floor (51 plot, 86/87 product boxes), what stands
 * on it, and the view (GameUi.view) that moves and draws it all.
 */
public class FarmMap {
    public static int sceneId;
    public static Entity selected;
    public static int tileSize = 24;
    public static short[] cells;
    public static short[] floor;
    public static int columns;
    public static int rows;
    public static Vector overlays = new Vector();
    public static Vector floats = new Vector();
    public static Vector animals = new Vector();
    public static Point viewPoint;
    /** The right soft key while an animal is chosen: the food for its kind. */
    public static MenuItem feedMenu = new MenuItem(Strings.feedText, new FeedChoiceAction(null, (byte) 0, null));
    public Point target;

    public static int cellIndex(int x, int y) {
        return y / tileSize * columns + x / tileSize;
    }

    public static void setTile(int col, int row, byte tile) {
        floor[row * columns + col] = tile;
    }

    /** Orders by pixelY, so lower things are drawn over higher ones. */
    public static void sortOverlays(Vector list) {
        for (int i = 1; i < list.size(); i++) {
            Entity e = (Entity) list.elementAt(i);
            int j = i;
            while (j > 0 && ((Entity) list.elementAt(j - 1)).pixelY > e.pixelY) {
                j--;
            }
            list.removeElementAt(i);
            list.insertElementAt(e, j);
        }
    }

    public static void addObject(int id, int x, int y) {
        overlays.addElement(new Marker(id, x, y, tileSize));
        sortOverlays(overlays);
    }

    public static InputStream openMap(int id) {
        return FarmMap.class.getResourceAsStream("/map" + id + ".bin");
    }

    /** Sets the map's size and places, and empties what the last map held. */
    public void prepare(int id) {
        columns = 20;
        rows = 16;
        FarmScene.farmStart = new Point(tileSize, 168);
        FarmScene.farmEnd = new Point(17 * tileSize, 168);
        FarmScene.playerPos = new Point(16 * tileSize + 12, 6 * tileSize + 12);
        animals.removeAllElements();
        floats.removeAllElements();
        selected = null;
    }

    /** Lays the floor over the cells and puts the plot blocks and the player in place. */
    public void build(Object source, int id, boolean reset) {
        floor = new short[cells.length];
        System.arraycopy(cells, 0, floor, 0, cells.length);
        Point[] origins = FarmScene.getInstance().plotOrigins;
        for (int b = 0; b < origins.length; b++) {
            origins[b] = new Point(1 + b % 2 * 7, 2 + b / 2 * 3);
        }
        Walker player = GameMidlet.player;
        player.pixelX = player.targetX = FarmScene.playerPos.col;
        player.pixelY = player.targetY = FarmScene.playerPos.row;
        player.mode = 0;
        Camera.followed = false;
    }

    /** Moves the player, the animals and thrown items; the player chooses the animal beside it. */
    public void update() {
        Walker player = GameMidlet.player;
        player.update();
        Entity near = null;
        for (int i = animals.size() - 1; i >= 0; i--) {
            Animal animal = (Animal) animals.elementAt(i);
            animal.update();
            if (animal.bubble != null && !animal.bubble.alive()) {
                animal.bubble = null;
            }
            int x = player.pixelX + (player.facing == Walker.DIR_LEFT ? -12 : 12);
            if (Math.abs(animal.pixelX - x) < 16 && Math.abs(animal.pixelY - player.pixelY) < 16) {
                near = animal;
            }
        }
        if (!FarmScene.busy && FarmScene.mode != 4 && sceneId != 25) {
            selected = near;
        }
        for (int i = floats.size() - 1; i >= 0; i--) {
            ((Entity) floats.elementAt(i)).update();
        }
        checkProducts(player, FarmScene.firstPenSpots, 1);
        checkProducts(player, FarmScene.secondPenSpots, 2);
    }

    /** Standing on a pen's product box collects what that pen's animals have made. */
    private static void checkProducts(Walker player, Vector spots, int category) {
        if (spots == null || sceneId == 25 || floor[cellIndex(player.pixelX, player.pixelY)] != 88 - category) {
            return;
        }
        for (int i = 0; i < spots.size(); i++) {
            Point spot = (Point) spots.elementAt(i);
            if (cellIndex(spot.col, spot.row) == cellIndex(player.pixelX, player.pixelY)) {
                FarmScene.getInstance().collectProducts(category, i, spots);
            }
        }
    }

    public void refresh() {
        Camera.get().follow();
    }

    public void init() {
        target = viewPoint;
    }

    /** Sends the player walking to the view point. */
    public void scrollTo() {
        GameMidlet.player.targetX = target.col;
        GameMidlet.player.targetY = target.row;
    }

    /** Draws the ground and leaves g moved by the camera, so what follows is drawn in map pixels. */
    public void paintBack(Graphics g) {
        Camera cam = Camera.get();
        int size = tileSize * ScreenScale.scale;
        GameUi.screenSpace(g);
        g.setColor(0x70b040);
        g.fillRect(0, 0, GameUi.instance.getWidth(), GameUi.instance.getHeight());
        g.translate(-cam.offsetX, -cam.offsetY);
        for (int r = cam.offsetY / size; r < rows && r * size - cam.offsetY < GameUi.instance.getHeight(); r++) {
            for (int c = cam.offsetX / size; c < columns && c * size - cam.offsetX < GameUi.instance.getWidth(); c++) {
                int x = c * size;
                int y = r * size;
                int cell = cells[r * columns + c];
                Image img = cell == 14 ? FarmScene.grassImages[0] : cell == 0 ? FarmScene.grassImages[1] : null;
                if (img != null) {
                    g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setColor(cell == 1 ? 0x306020 : cell == 100 ? 0x8a5a2a : cell == 34 ? 0x6a4020
                            : cell >= 35 && cell <= 37 ? 0x9a6a3a : floor[r * columns + c] >= 86 ? 0xe0c080 : 0xc8b070);
                    g.fillRect(x, y, size, size);
                }
            }
        }
    }

    public void paintFront(Graphics g) {
        Vector all = new Vector();
        for (int i = 0; i < overlays.size(); i++) {
            all.addElement(overlays.elementAt(i));
        }
        for (int i = 0; i < animals.size(); i++) {
            all.addElement(animals.elementAt(i));
        }
        all.addElement(GameMidlet.player);
        sortOverlays(all);
        for (int i = 0; i < all.size(); i++) {
            Entity e = (Entity) all.elementAt(i);
            e.paint(g, e.pixelX * ScreenScale.scale, e.pixelY * ScreenScale.scale);
        }
    }

    /** Thrown items and the animals' bubbles, over everything else. */
    public static void paint(Graphics g) {
        GameUi.screenSpace(g);
        g.translate(-Camera.get().offsetX, -Camera.get().offsetY);
        for (int i = 0; i < floats.size(); i++) {
            Entity e = (Entity) floats.elementAt(i);
            e.paint(g, e.pixelX * ScreenScale.scale, e.pixelY * ScreenScale.scale);
        }
        for (int i = 0; i < animals.size(); i++) {
            Animal animal = (Animal) animals.elementAt(i);
            if (animal.bubble != null) {
                animal.bubble.paint(g);
            }
        }
    }
}
