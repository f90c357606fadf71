package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.FarmScene;
import unnamed.GameData;
import unnamed.Walker;
import unnamed.Server;

/**
 * The game's start: it reads the definitions, makes the screen and its loop, connects to the
 * server named by the JAD property Farm-Server and logs the player in. The server's answers
 * load the inventory and the farm, and the farm screen shows.
 */
public class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static Walker player;

    protected void startApp() {
        if (instance != null) {
            return;
        }
        instance = this;
        Server.url = getAppProperty("Farm-Server");
        GameData.load();
        player = new Walker();
        GameUi ui = new GameUi();
        Display.getDisplay(this).setCurrent(ui);
        FarmScene.getInstance();
        Server.get().login();
        new Thread(ui).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
