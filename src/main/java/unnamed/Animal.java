package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A farm animal. It wanders its category's area (a pen, the pond, or the farm path) unless held
 * by busyFlag, and is drawn with the icon of its level, frames stacked frameSize apart.
 */
public class Animal extends Walker {
    /** Areas in pixels {left, top, right, bottom} for categories 1 to 4. */
    private static final int[][] AREAS = {
            {36, 228, 180, 324}, {252, 228, 420, 324}, {36, 180, 444, 204}, {360, 60, 444, 108}};
    public int typeId;
    public int age;
    public int level;
    public int health;
    public boolean[] statusFlags = new boolean[2];
    public boolean sleepy;
    public boolean busyFlag;
    public int readyCount;
    public int frame;
    public int frameSize = 16;
    public Bubble bubble;

    public void init() {
        wander();
        pixelX = targetX;
        pixelY = targetY;
        speed = 1;
        IconSet icon = IconSet.get(GameData.animalDef(typeId).frames[level]);
        if (icon != null) {
            frameSize = icon.image.getHeight() / 2;
        }
    }

    /** A new target somewhere in the animal's area. */
    private void wander() {
        int[] area = area();
        targetX = area[0] + Util.random(area[2] - area[0]);
        targetY = area[1] + Util.random(area[3] - area[1]);
    }

    protected int[] area() {
        return AREAS[(GameData.animalDef(typeId).category + 3) % 4];
    }

    public void update() {
        if (busyFlag) {
            // held only while the tool action on it runs
            busyFlag = FarmScene.mode == 4;
            return;
        }
        if (pixelX == targetX && pixelY == targetY && Util.random(40) == 0) {
            wander();
        }
        super.update();
        frame = step / 4 % 2;
    }

    public void paint(Graphics g, int x, int y) {
        IconSet icon = IconSet.get(GameData.animalDef(typeId).frames[level]);
        if (icon != null) {
            Image img = icon.image;
            g.drawRegion(img, 0, frame * frameSize, img.getWidth(), frameSize, facing == DIR_LEFT ? 2 : 0,
                    x, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
