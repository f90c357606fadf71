/*
 * One shared list screen, obtained through get, that shows tabs of MenuItem vectors. counting and
 * count are static so that isOpen, close and currentIndex can reach the quantity step from
 * outside. show keeps the last tab when it is still in range and enters the screen, and hide drops
 * any counting and returns to the farm. In a single call, updateInput first moves the tab, row or
 * quantity and then handles fire or the left key. For a counted entry the first press starts
 * counting at 1 and a second press calls choose, which can read the quantity through currentIndex.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameUi;

/**
 * The tabbed list screen of the shop and the storage. 4/6 switch tabs, 2/8 move, fire or the
 * left soft key takes the entry, the right soft key goes back to the farm. A counted entry first
 * asks for a quantity (2/8 or 4/6 change it), which currentIndex() then gives.
 */
public class Menus extends FarmSceneBase {
    public static Menus view;
    private static boolean counting;
    private static int count = 1;
    private String[] tabs;
    private Vector[] lists;
    private int tab;
    private int selected;

    public static Menus get() {
        if (view == null) {
            view = new Menus();
        }
        return view;
    }

    public static boolean isOpen() {
        return counting;
    }

    public static void close() {
        counting = false;
    }

    public static int currentIndex() {
        return count;
    }

    public void clear() {
        tabs = null;
        lists = null;
        counting = false;
    }

    public void show(String[] tabs, Vector[] lists, Object title) {
        this.tabs = tabs;
        this.lists = lists;
        // The tab open before stays open, clamped to the new tab count: tab 3 with two tabs
        // becomes 1.
        tab = Math.min(tab, tabs.length - 1);
        selected = 0;
        onEnter();
    }

    public void hide() {
        counting = false;
        FarmScene.getInstance().onEnter();
    }

    public void select(int index) {
        tab = index;
        selected = 0;
    }

    private MenuItem entry() {
        Vector list = lists[tab];
        // Null when the tab's list is empty or has no row at selected.
        return selected < list.size() ? (MenuItem) list.elementAt(selected) : null;
    }

    public void update() {
    }

    public void updateInput() {
        boolean[] keys = GameUi.keyPressed;
        MenuItem entry = entry();
        if (counting) {
            // Keys 2 or 6 add 1 and keys 8 or 4 subtract 1, so pressing both cancels out. The
            // result is held between 1 and 99; adding at 99 stays at 99.
            count = Math.max(1, Math.min(99, count + (keys[2] || keys[6] ? 1 : 0) - (keys[8] || keys[4] ? 1 : 0)));
            // Leaves the quantity step without choosing and stays on this screen.
            if (keys[11]) {
                counting = false;
            }
        } else if (keys[4] || keys[6]) {
            // Adding tabs.length - 1 steps back one tab without going negative: from tab 0 of 3,
            // key 4 gives tab 2.
            select((tab + (keys[6] ? 1 : tabs.length - 1)) % tabs.length);
        } else if (keys[2] || keys[8]) {
            // n is at least 1, so an empty tab does not divide by zero and selected stays 0.
            int n = Math.max(1, lists[tab].size());
            selected = (selected + (keys[8] ? 1 : n - 1)) % n;
        } else if (keys[11]) {
            hide();
            // Returning skips the fire check below, since this screen has already been left.
            return;
        }
        // Fire is handled after any move in the same call but uses the entry read before the move.
        // An entry with an empty label is never taken.
        if ((keys[5] || keys[10]) && entry != null && entry.label.length() > 0) {
            if (entry.counted && !counting) {
                counting = true;
                count = 1;
            } else {
                // choose runs while counting is still true and counting is cleared only
                // afterwards; count itself is kept, so currentIndex still returns the chosen
                // quantity.
                entry.choose();
                counting = false;
            }
        }
    }

    public void onMenuSelect(int menuIndex, int itemIndex) {
    }

    public void onMenuAction(int action, int data) {
    }

    public void paint(Graphics g) {
        int w = GameUi.instance.getWidth();
        int h = GameUi.menuFont.getHeight() + 4;
        g.setColor(0xfff4d0);
        g.fillRect(0, 0, w, GameUi.instance.getHeight());
        g.setFont(GameUi.menuFont);
        for (int i = 0; i < tabs.length; i++) {
            g.setColor(i == tab ? 0xf0b040 : 0xd0c090);
            // Each tab gets an equal share of the width minus one pixel, which leaves a gap
            // between tabs.
            g.fillRect(i * w / tabs.length, 0, w / tabs.length - 1, h);
            g.setColor(0x402000);
            g.drawString(tabs[i], i * w / tabs.length + 2, 2, Graphics.TOP | Graphics.LEFT);
        }
        Vector list = lists[tab];
        for (int i = 0; i < list.size(); i++) {
            if (i == selected) {
                g.setColor(0xf0d080);
                g.fillRect(0, h + 2 + i * h, w, h);
            }
            g.setColor(0x402000);
            g.drawString(((MenuItem) list.elementAt(i)).info(), 4, h + 4 + i * h, Graphics.TOP | Graphics.LEFT);
        }
        // Stats sit two rows above the bottom, and the quantity line goes one row above them.
        GameUi.paintStats(g, GameUi.instance.getHeight() - 2 * h);
        if (counting) {
            g.setColor(0x402000);
            g.drawString(Strings.countText + count, w / 2, GameUi.instance.getHeight() - 3 * h, Graphics.TOP | Graphics.HCENTER);
        }
        MenuItem entry = entry();
        // The left key shows the selected entry's label, and is blank on an empty tab, where fire
        // does nothing.
        paintKeys(g, entry == null ? null : entry.label, null, Strings.backText);
    }
}
