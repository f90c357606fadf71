package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.GameUi;

/**
 * Where the player can go: the own farm, the neighbour's farm, the market, and the storage of
 * the farm the player stands on. A farm is left (asked first) for the market before another place.
 */
public class Navigator implements PendingAction {
    private static Navigator instance;
    private int place;

    private Navigator(int place) {
        this.place = place;
    }

    public static Navigator get() {
        if (instance == null) {
            instance = new Navigator(-1);
        }
        return instance;
    }

    public void goTo(int menu) {
        Vector entries = new Vector();
        for (int i = 0; i < Strings.places.length; i++) {
            entries.addElement(new MenuItem(Strings.places[i], new Navigator(i)));
        }
        GameUi.menuBox.showMenu(entries, 0);
    }

    public void run() {
        boolean onFarm = FarmMap.sceneId == 24 || FarmMap.sceneId == 53;
        if (place == 3) {
            FarmScene.getInstance().showStorage();
        } else if (onFarm) {
            FarmScene.askLeave();
        } else if (place == 2) {
            SceneRouter.get().go(25, 0);
        } else {
            SceneRouter.get().go(24, place == 0 ? GameMidlet.player.instanceId : Server.neighbourId);
        }
    }
}
