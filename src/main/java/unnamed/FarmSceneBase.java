/*
 * Base of the game's screens. onEnter makes the screen GameUi.currentScreen, which is how MenuItem
 * soft keys and prompts find it when they call onMenuSelect or onMenuAction. updateInput and paint
 * handle the same three soft keys, so each label shows what its key does. paintKeys is static so
 * that MenuBox and Menus can draw their own key bar with it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameUi;

/**
 * A screen of the game. It holds the three soft keys: activeMenu left, actionMenu the centre
 * (fire) key, rightMenu right, where nothing set means the main menu, or leaving on a visit.
 */
public abstract class FarmSceneBase {
    public MenuItem activeMenu;
    public MenuItem actionMenu;
    public MenuItem rightMenu;

    public void onEnter() {
        GameUi.currentScreen = this;
    }

    public abstract void update();

    public abstract void onMenuSelect(int menuIndex, int itemIndex);

    public abstract void onMenuAction(int action, int data);

    public void updateInput() {
        // Only one key acts per call. A pressed key whose item is null does not stop the next key
        // from being checked.
        if (GameUi.keyPressed[10] && activeMenu != null) {
            activeMenu.run();
        } else if (GameUi.keyPressed[5] && actionMenu != null) {
            actionMenu.run();
        } else if (GameUi.keyPressed[11]) {
            if (rightMenu != null) {
                rightMenu.run();
            } else if (FarmMap.sceneId == 53) {
                FarmScene.askLeave();
            } else {
                onMenuSelect(1, -1);
            }
        }
    }

    public void paint(Graphics g) {
        // The right label follows the same fallback as updateInput, so the key reads what pressing
        // it would do.
        paintKeys(g, activeMenu == null ? null : activeMenu.label, actionMenu == null ? null : actionMenu.label,
                rightMenu != null ? rightMenu.label : FarmMap.sceneId == 53 ? Strings.leaveText : Strings.mainMenuText);
    }

    public static void paintKeys(Graphics g, String left, String centre, String right) {
        int w = GameUi.instance.getWidth();
        // The bar is one font height tall above y, plus 2 pixels below it.
        int y = GameUi.instance.getHeight() - 2;
        GameUi.screenSpace(g);
        g.setColor(0x305020);
        g.fillRect(0, y - GameUi.menuFont.getHeight(), w, GameUi.menuFont.getHeight() + 2);
        g.setFont(GameUi.menuFont);
        String[] labels = {left, centre, right};
        int[] anchors = {Graphics.LEFT, Graphics.HCENTER, Graphics.RIGHT};
        for (int i = 0; i < 3; i++) {
            if (labels[i] != null) {
                // The three labels sit at x = 2, (w - 4) / 2 + 2 and w - 2, and their anchors are
                // left, centre and right; for w = 176 that gives 2, 88 and 174.
                int x = i * (w - 4) / 2 + 2;
                g.setColor(0x000000);
                // The black copy drawn one pixel down and right gives the white label a shadow.
                g.drawString(labels[i], x + 1, y + 1, Graphics.BOTTOM | anchors[i]);
                g.setColor(0xffffff);
                g.drawString(labels[i], x, y, Graphics.BOTTOM | anchors[i]);
            }
        }
    }
}
