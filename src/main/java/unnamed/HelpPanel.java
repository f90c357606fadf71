package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameUi;

/**
 * The tutorial: one hint at a time over the screen it is attached to. Any key puts the hint away
 * and steps on to the next; reset shows the current one again. The last hint belongs to the shop,
 * so the farm's panel goes once the hints before it are read.
 */
public class HelpPanel {
    public static int hintCount;
    public static boolean ready;
    public static boolean visible;
    private FarmSceneBase screen;

    public static void reset() {
        visible = true;
    }

    public void attach(FarmSceneBase screen) {
        this.screen = screen;
        visible = true;
    }

    public boolean shown() {
        return visible && screen == GameUi.currentScreen && hintCount < Strings.hints.length;
    }

    public void next() {
        visible = false;
        if (++hintCount >= Strings.hints.length - 1) {
            GameUi.helpPanel = null;
        }
        if (hintCount >= Strings.hints.length) {
            ready = true;
            GameUi.tutorialOn = false;
        }
    }

    public void paint(Graphics g) {
        GameUi.paintBox(g, Strings.hints[hintCount], GameUi.instance.getHeight() / 2);
    }
}
