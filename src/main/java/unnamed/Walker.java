package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameUi;

/**
 * A walking figure: the player, and through Animal every animal. It steps toward targetX and
 * targetY; actionState is 1 while it walks, 0 when it stands and 6 while it swings a tool. The
 * player's mode -5 walks to the view point and -1 to a tool target; either falls to 0 on arrival.
 */
public class Walker extends Entity {
    public static final int DIR_LEFT = 1;
    public int instanceId;
    public String name;
    public int[] stats = new int[3];
    public int facing;
    public int lastFacing;
    public int mode;
    public int cursor;
    public int cursorA;
    public int cursorB;
    public int targetX;
    public int targetY;
    public byte actionState;
    protected int speed = 3;
    protected int step;

    public void setAction(byte state) {
        actionState = state;
    }

    /** The player's keys and taps: 2/4/6/8 walk, a tap walks to the tapped point. */
    public void refresh() {
        int dx = (GameUi.keyHeld[6] ? 1 : 0) - (GameUi.keyHeld[4] ? 1 : 0);
        int dy = (GameUi.keyHeld[8] ? 1 : 0) - (GameUi.keyHeld[2] ? 1 : 0);
        if (dx != 0 || dy != 0) {
            targetX = pixelX + dx * speed;
            targetY = pixelY + dy * speed;
            mode = 0;
        } else if (GameUi.pointerReleased) {
            GameUi.pointerReleased = false;
            targetX = (GameUi.pointerX + Camera.get().offsetX) / ScreenScale.scale;
            targetY = (GameUi.pointerY + Camera.get().offsetY) / ScreenScale.scale;
            mode = -5;
        }
        // a tile short of the far edges, as the farm screen looks up to a tile ahead of the player
        int max = FarmMap.columns * FarmMap.tileSize - FarmMap.tileSize;
        targetX = Math.max(8, Math.min(max, targetX));
        targetY = Math.max(FarmMap.tileSize, Math.min(FarmMap.rows * FarmMap.tileSize - FarmMap.tileSize, targetY));
    }

    public void update() {
        int dx = targetX - pixelX;
        int dy = targetY - pixelY;
        if (dx == 0 && dy == 0) {
            if (actionState == 1) {
                actionState = 0;
            }
            if (mode == -5) {
                mode = 0;
            }
            return;
        }
        if (dx != 0) {
            facing = dx < 0 ? DIR_LEFT : 0;
        }
        pixelX += Math.max(-speed, Math.min(speed, dx));
        pixelY += Math.max(-speed, Math.min(speed, dy));
        actionState = 1;
        step++;
    }

    public void paint(Graphics g, int x, int y) {
        Image img = Assets.playerImage;
        int h = img.getHeight() / 2;
        int frame = actionState == 6 || actionState == 1 && step / 3 % 2 == 1 ? 1 : 0;
        g.drawRegion(img, 0, frame * h, img.getWidth(), h, facing == DIR_LEFT ? 2 : 0, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
