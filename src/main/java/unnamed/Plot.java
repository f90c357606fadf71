/*
 * A Marker one tile wide that paints the crop's current growth sprite from the crop sheet, then
 * icons for needing water, needing fertilizer and sickness, then the focus image when the plot is
 * selected. When cropId is -1 or stage is 6 or more, no crop is drawn, so stage must stay below 6
 * to pick a sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One crop plot of a farm, as the server sends it. stage and cell are derived by FarmScene.
 */
public class Plot extends Marker {
    public int col;
    public int row;
    public int cropId = -1;
    public int growth;
    public long age;
    public int stage;
    public short cell;
    public int health;
    public int fertility = 100;
    public boolean needWater;
    public boolean needFertilizer;
    public boolean sick;
    public boolean selected;

    public Plot() {
        super(0, 0, 0, FarmMap.tileSize);
    }

    public void paint(Graphics g, int x, int y) {
        if (cropId != -1 && stage < 6) {
            // stage picks one of the seed's six sprite indexes; that names a sheetSpecs rectangle,
            // whose index chooses the sheet image.
            Sheet s = GameData.sheetSpecs[GameData.seedDef(cropId).spriteIds[stage]];
            g.drawRegion(GameData.sheetImages[s.index], s.x, s.y, s.w, s.h, 0, x, y - 6, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (needWater) {
            FarmScene.wgSprite.paint(g, 0, x - 8, y - 20);
        }
        if (needFertilizer) {
            FarmScene.mSprite.paint(g, 0, x, y - 12);
        }
        if (sick) {
            FarmScene.tcSprite.paint(g, 0, x + 4, y - 22);
        }
        if (selected) {
            g.drawImage(FarmScene.focusImage, x, y - 6, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
