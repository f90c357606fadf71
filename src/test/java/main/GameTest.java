package main;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

import server.GameServer;
import javax.microedition.lcdui.Canvas;

import unnamed.Camera;
import unnamed.FarmMap;
import unnamed.FarmScene;
import unnamed.InventoryItem;
import unnamed.Walker;
import unnamed.Plot;
import unnamed.SceneRouter;
import unnamed.ScreenScale;

/**
 * Starts the stand-in server on a free port and the real MIDlet in the emulator, once for all
 * tests, and drives the game between ticks of its own loop.
 */
public abstract class GameTest {
    protected static GameServer server;
    protected static FarmScene scene;

    public interface Check {
        boolean holds();
    }

    @BeforeClass
    public static void startGame() throws Exception {
        if (server != null) {
            return;
        }
        server = new GameServer(0);
        new Thread(server).start();
        File jad = File.createTempFile("farm", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-Name: Farm\nMIDlet-Version: 1.0\nMIDlet-Vendor: Farm\nMIDlet-1: Farm, , main.GameMidlet\n"
                + "Farm-Server: socket://127.0.0.1:" + server.port() + "\n");
        w.close();
        Headless.main(new String[]{"--propertiesjad", jad.getPath(), "--appclassloader", "system", "main.GameMidlet"});
        await(() -> FarmMap.sceneId == 24 && GameUi.currentScreen != null);
        scene = FarmScene.getInstance();
        key(-7);
    }

    /** Each test starts on the player's own farm with nothing open. */
    @Before
    public void home() {
        onGame(() -> {
            GameUi.closeMenu();
            if (FarmMap.sceneId == 53) {
                SceneRouter.get().go(25, 0);
            }
            if (FarmMap.sceneId != 24) {
                SceneRouter.get().go(24, GameMidlet.player.instanceId);
            } else {
                scene.onEnter();
            }
            return true;
        });
        await(() -> FarmMap.sceneId == 24 && GameUi.currentScreen == scene);
    }

    protected static Plot plot(int index) {
        return (Plot) FarmScene.plots.elementAt(index);
    }

    /** Puts the player left of a plot, facing it, and waits for the pointer to mark it. */
    protected static void standAt(int index) {
        onGame(() -> {
            Plot plot = plot(index);
            Walker player = GameMidlet.player;
            player.pixelX = player.targetX = plot.col * 24 - 12;
            player.pixelY = player.targetY = plot.row * 24 + 12;
            player.facing = 0;
            return true;
        });
        await(() -> FarmScene.cursorCell.col == plot(index).col && FarmScene.cursorCell.row == plot(index).row
                && FarmScene.mode == -1);
    }

    protected static int count(java.util.Vector list, int id) {
        InventoryItem item = InventoryItem.find(list, id);
        return item == null ? 0 : item.count;
    }

    protected static boolean menuShown() {
        return GameUi.menuBox.visible;
    }

    protected static boolean promptShown() {
        return GameUi.promptChoices != null;
    }

    protected static String promptLabels() {
        String labels = "";
        for (int i = 0; i < GameUi.promptChoices.size(); i++) {
            labels += ((unnamed.MenuItem) GameUi.promptChoices.elementAt(i)).label + "|";
        }
        return labels;
    }

    /** A private static or instance field of the farm screen. */
    protected static java.lang.reflect.Field field(String name) throws Exception {
        java.lang.reflect.Field f = FarmScene.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected static String message() {
        return GameUi.message;
    }

    protected static void fire() {
        key(GameUi.instance.getKeyCode(Canvas.FIRE));
    }

    /** Taps a map point: the press and its release reach the game before its next tick. */
    protected static void tap(int x, int y) {
        synchronized (GameUi.instance) {
            x = x * ScreenScale.scale - Camera.get().offsetX;
            y = y * ScreenScale.scale - Camera.get().offsetY;
            GameUi.instance.pointerPressed(x, y);
            GameUi.instance.pointerReleased(x, y);
        }
        sleep(150);
    }

    /** Waits up to ten seconds for the check to hold, then fails. */
    protected static void await(Check check) {
        long end = System.currentTimeMillis() + 10000;
        while (!onGame(check)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(30);
        }
    }

    /** Runs between two ticks of the game loop. */
    protected static boolean onGame(Check check) {
        synchronized (GameUi.instance) {
            return check.holds();
        }
    }

    /** Presses and releases a key before the game's next tick, as a quick press does. */
    protected static void key(int code) {
        synchronized (GameUi.instance) {
            GameUi.instance.keyPressed(code);
            GameUi.instance.keyReleased(code);
        }
        sleep(150);
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
