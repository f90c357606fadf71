package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Assets;
import unnamed.Bubble;
import unnamed.FarmMap;
import unnamed.FarmSceneBase;
import unnamed.HelpPanel;
import unnamed.MenuBox;
import unnamed.MenuItem;
import unnamed.PendingAction;
import unnamed.Server;
import unnamed.Strings;

/**
 * The game's screen and loop. Each tick hands the server's answers on, then gives the keys to the
 * help panel, the prompt, the pop-up list or the current screen, in that order, and updates the
 * screen while no list or question is open. Keys are kept by number: 0-9 the digits (2/4/6/8 also
 * the arrows, 5 also the centre key), 10 and 11 the left and right soft keys. Messages and rising
 * texts are drawn over the screen.
 */
public class GameUi extends Canvas implements Runnable {
    public static GameUi instance;
    public static FarmMap view = new FarmMap();
    public static Bubble nameLabel = new Bubble(0, null, (byte) 0);
    public static boolean scaled;
    public static MenuBox menuBox = new MenuBox();
    public static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static MenuItem backItem = Assets.get().backItem;
    public static boolean tutorialOn;
    public static HelpPanel helpPanel;
    public static FarmSceneBase currentScreen;
    public static int loadingState;
    /** 0 while the keys were used last, 1 for the pointer. */
    public static int inputMode;
    public static boolean[] keyHeld = new boolean[12];
    /** Releases kept to the end of the tick, so a press shorter than a tick is still seen held. */
    private static boolean[] keyLetGo = new boolean[12];
    public static boolean[] keyPressed = new boolean[12];
    public static boolean pointerDown;
    public static boolean pointerReleased;
    /** The release as the phone gave it, whatever a reader did to pointerReleased. */
    private static boolean released;
    public static int pointerX;
    public static int pointerY;
    public static int dragX;
    static String message;
    private static int messageTime;
    private static String promptText;
    static Vector promptChoices;
    private static int promptIndex;
    private static Vector floats = new Vector();

    public GameUi() {
        instance = this;
        setFullScreenMode(true);
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                tick();
            }
            repaint();
            try {
                Thread.sleep(Math.max(10, 66 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void tick() {
        Server.get().poll();
        if (currentScreen != null) {
            if (helpPanel != null && helpPanel.shown()) {
                for (int i = 0; i < keyPressed.length; i++) {
                    if (keyPressed[i]) {
                        helpPanel.next();
                        break;
                    }
                }
            } else if (promptChoices != null) {
                promptInput();
            } else if (menuBox.visible && menuBox.active) {
                menuBox.updateInput();
            } else {
                currentScreen.updateInput();
            }
            // the farm stands still while a list or question is open, so what it is about stays put
            if (promptChoices == null && !menuBox.visible) {
                currentScreen.update();
            }
        }
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
            keyHeld[i] &= !keyLetGo[i];
            keyLetGo[i] = false;
        }
        // A release is seen with the press it ends, however short the tap.
        pointerDown &= !released;
        pointerReleased = released = false;
        messageTime--;
        for (int i = floats.size() - 1; i >= 0; i--) {
            int[] pos = (int[]) ((Object[]) floats.elementAt(i))[2];
            pos[1]--;
            if (--pos[2] <= 0) {
                floats.removeElementAt(i);
            }
        }
    }

    private void promptInput() {
        int n = promptChoices.size();
        if (keyPressed[2] || keyPressed[8]) {
            promptIndex = (promptIndex + (keyPressed[8] ? 1 : n - 1)) % n;
        } else if (keyPressed[11]) {
            promptChoices = null;
        } else if (keyPressed[5] || keyPressed[10]) {
            MenuItem choice = (MenuItem) promptChoices.elementAt(promptIndex);
            promptChoices = null;
            choice.run();
        }
    }

    public static boolean isKeyDown(int key) {
        return keyHeld[key];
    }

    public static void showMessage(String text) {
        message = text;
        messageTime = 45;
    }

    /** A question with a list of answers; an answer runs as a soft key does. */
    public static void showPrompt(String text, Vector choices) {
        promptText = text;
        promptChoices = choices;
        promptIndex = 0;
    }

    public static void showConfirm(String text, PendingAction yes) {
        ask(text, new MenuItem(Strings.yesText, yes));
    }

    public static void showConfirmAction(String text, int action) {
        ask(text, new MenuItem(Strings.yesText, action));
    }

    private static void ask(String text, MenuItem yes) {
        Vector choices = new Vector();
        choices.addElement(yes);
        choices.addElement(backItem);
        showPrompt(text, choices);
    }

    public static void showNotice(String text, int action) {
        showConfirmAction(text, action);
    }

    /** Offers the price in each currency that has one. */
    public static void showPriceChoice(int coins, int gold, PendingAction payCoins, PendingAction payGold, String title) {
        Vector choices = new Vector();
        if (coins > 0) {
            choices.addElement(new MenuItem(coins + Strings.currencyText, payCoins));
        }
        if (gold > 0) {
            choices.addElement(new MenuItem(gold + Strings.goldText, payGold));
        }
        choices.addElement(backItem);
        showPrompt(title == null ? Strings.payText : title, choices);
    }

    public static void hideMenu() {
        menuBox.hide();
    }

    public static void closeMenu() {
        menuBox.hide();
        promptChoices = null;
    }

    /** A text rising from a map point. */
    public static void showFloatText(String text, int x, int y, int color, int style, int time) {
        floats.addElement(new Object[]{text, null, new int[]{x, y, 20}});
    }

    /** An icon and the amount rising from a map point. */
    public static void showFloatIcon(int amount, int x, int y, int color, Image icon, int time) {
        floats.addElement(new Object[]{(amount > 0 ? "+" : "") + amount, icon, new int[]{x, y, 20}});
    }

    /** The rising texts, in map pixels, and the money. */
    public static void paintOverlay(Graphics g) {
        g.setFont(menuFont);
        for (int i = 0; i < floats.size(); i++) {
            Object[] f = (Object[]) floats.elementAt(i);
            int[] pos = (int[]) f[2];
            int x = pos[0] * unnamed.ScreenScale.scale;
            int y = pos[1] * unnamed.ScreenScale.scale;
            if (f[1] != null) {
                g.drawImage((Image) f[1], x, y, Graphics.RIGHT | Graphics.BOTTOM);
            }
            g.setColor(0xffff00);
            g.drawString((String) f[0], x, y, Graphics.LEFT | Graphics.BOTTOM);
        }
        screenSpace(g);
        paintStats(g, 0);
    }

    /** Undoes the camera's move of g. */
    public static void screenSpace(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public static void paintStats(Graphics g, int y) {
        g.setFont(menuFont);
        g.setColor(0x000000);
        g.fillRect(0, y, instance.getWidth(), menuFont.getHeight() + 2);
        g.setColor(0xffe060);
        g.drawString(GameMidlet.player.stats[1] + Strings.currencyText + "   " + GameMidlet.player.stats[2]
                + Strings.goldText, 2, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    /** A box of wrapped text at y, and the box's bottom. */
    public static int paintBox(Graphics g, String text, int y) {
        int w = instance.getWidth() - 20;
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.length();
            while (menuFont.stringWidth(text.substring(start, end)) > w - 8 && text.lastIndexOf(' ', end - 1) > start) {
                end = text.lastIndexOf(' ', end - 1);
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        int h = menuFont.getHeight();
        g.setColor(0xfff4d0);
        g.fillRect(10, y, w, lines.size() * h + 6);
        g.setColor(0x402000);
        g.drawRect(10, y, w, lines.size() * h + 6);
        g.setFont(menuFont);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 14, y + 3 + i * h, Graphics.TOP | Graphics.LEFT);
        }
        return y + lines.size() * h + 6;
    }

    protected void paint(Graphics g) {
        synchronized (this) {
            if (currentScreen == null || loadingState == 0) {
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xffffff);
                g.drawString(Strings.loadingText, getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                return;
            }
            currentScreen.paint(g);
            screenSpace(g);
            if (menuBox.visible) {
                menuBox.paint(g);
            }
            if (promptChoices != null) {
                int y = paintBox(g, promptText, 40);
                int h = menuFont.getHeight() + 4;
                for (int i = 0; i < promptChoices.size(); i++) {
                    g.setColor(i == promptIndex ? 0xf0b040 : 0xfff4d0);
                    g.fillRect(10, y + i * h, getWidth() - 20, h);
                    g.setColor(0x402000);
                    g.drawString(((MenuItem) promptChoices.elementAt(i)).label, 16, y + i * h + 2, Graphics.TOP | Graphics.LEFT);
                }
                FarmSceneBase.paintKeys(g, Strings.chooseText, null, Strings.backText);
            }
            if (message != null && messageTime > 0) {
                paintBox(g, message, getHeight() - 70);
            }
            // the hint takes the keys first, so it is drawn over all else
            if (helpPanel != null && helpPanel.shown()) {
                helpPanel.paint(g);
            }
        }
    }

    private int key(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        if (keyCode == -6 || keyCode == -7) {
            return keyCode == -6 ? 10 : 11;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case DOWN:
                return 8;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case FIRE:
                return 5;
            default:
                return -1;
        }
    }

    /** The centre key fires (keyPressed[5]); the digit 5 is only held (isKeyDown(5)), to pick plots. */
    protected synchronized void keyPressed(int keyCode) {
        int k = key(keyCode);
        if (k >= 0) {
            keyHeld[k] = k != 5 || keyCode == KEY_NUM5;
            keyLetGo[k] = false;
            keyPressed[k] = keyCode != KEY_NUM5;
        }
        inputMode = 0;
    }

    protected synchronized void keyReleased(int keyCode) {
        int k = key(keyCode);
        if (k >= 0) {
            keyLetGo[k] = true;
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        inputMode = 1;
    }

    protected synchronized void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerReleased = released = true;
    }
}
