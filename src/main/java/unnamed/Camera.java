package unnamed;

import main.GameMidlet;
import main.GameUi;

/**
 * The part of the map on screen. It follows the player unless followed says it is held elsewhere.
 */
public class Camera {
    private static Camera instance;
    public static boolean followed;
    public int offsetX;
    public int offsetY;

    public static Camera get() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    /** Centres the screen on a point of the (scaled) map, kept inside the map. */
    public void moveTo(int x, int y) {
        int w = GameUi.instance.getWidth();
        int h = GameUi.instance.getHeight();
        int size = FarmMap.tileSize * ScreenScale.scale;
        offsetX = Math.max(0, Math.min(FarmMap.columns * size - w, x - w / 2));
        offsetY = Math.max(0, Math.min(FarmMap.rows * size - h + 20, y - h / 2));
    }

    public void follow() {
        if (!followed) {
            moveTo(GameMidlet.player.pixelX * ScreenScale.scale, GameMidlet.player.pixelY * ScreenScale.scale);
        }
    }
}
