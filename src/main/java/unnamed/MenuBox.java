/*
 * Pop-up list of MenuItem rows, driven by updateInput and drawn by paint. paint computes top, the
 * y of the first row, and tap handling relies on it, so a tap is only placed correctly after the
 * box has been painted. show ignores its font and size and just calls showMenu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.GameUi;

/**
 * A pop-up list over the screen: 2/8 move, fire or the left soft key chooses, the right soft key
 * closes; a tap chooses a row. An empty list only closes.
 */
public class MenuBox {
    public boolean visible;
    public boolean active;
    private Vector entries;
    private int selected;
    private int top;

    public void show(Vector entries, Font font, int w, int h) {
        showMenu(entries, 0);
    }

    public void showMenu(Vector entries, int selected) {
        this.entries = entries;
        this.selected = selected;
        visible = true;
        active = true;
    }

    public void hide() {
        visible = false;
        active = false;
    }

    public void updateInput() {
        int n = entries.size();
        // The right key is tested before the empty check so an empty list can still be closed;
        // with n at 0, the modulo steps below would divide by zero.
        if (GameUi.keyPressed[11]) {
            hide();
        } else if (n == 0) {
            return;
        } else if (GameUi.keyPressed[2]) {
            // Adding n - 1 instead of subtracting 1 keeps the value non-negative: from row 0 of 4
            // it gives row 3.
            selected = (selected + n - 1) % n;
        } else if (GameUi.keyPressed[8]) {
            selected = (selected + 1) % n;
        } else if (GameUi.keyPressed[5] || GameUi.keyPressed[10]) {
            choose(selected);
        } else if (GameUi.pointerReleased) {
            // Rows are font height + 4 pixels tall, the same as in paint; with a font height of
            // 14, a tap 40 pixels below top gives 40 / 18 = row 2.
            int row = (GameUi.pointerY - top) / (GameUi.menuFont.getHeight() + 4);
            // Integer division rounds a small negative offset to 0, so without the top check a tap
            // just above the box would choose row 0.
            if (GameUi.pointerY >= top && row < n) {
                choose(row);
            }
        }
    }

    private void choose(int row) {
        // The box is hidden before the entry runs, so an entry that opens another menu is not
        // hidden straight away.
        hide();
        ((MenuItem) entries.elementAt(row)).choose();
    }

    public void paint(Graphics g) {
        Font f = GameUi.menuFont;
        int h = f.getHeight() + 4;
        int w = GameUi.instance.getWidth() - 20;
        // The box is anchored 20 pixels above the bottom and grows upwards as entries are added.
        top = GameUi.instance.getHeight() - 20 - h * entries.size();
        g.setColor(0xfff4d0);
        g.fillRect(10, top, w, h * entries.size());
        g.setFont(f);
        for (int i = 0; i < entries.size(); i++) {
            if (i == selected) {
                g.setColor(0xf0b040);
                g.fillRect(10, top + i * h, w, h);
            }
            g.setColor(0x402000);
            g.drawString(((MenuItem) entries.elementAt(i)).info(), 14, top + i * h + 2, Graphics.TOP | Graphics.LEFT);
        }
        g.drawRect(10, top, w, h * entries.size());
        FarmSceneBase.paintKeys(g, Strings.chooseText, null, Strings.backText);
    }
}
