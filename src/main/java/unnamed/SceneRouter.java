package unnamed;

import main.GameMidlet;
import main.GameUi;

/**
 * Changes scene: 25 is the market, where the shop opens; a farm is asked of the server, and its
 * answer loads it.
 */
public class SceneRouter {
    private static SceneRouter instance;

    public static SceneRouter get() {
        if (instance == null) {
            instance = new SceneRouter();
        }
        return instance;
    }

    public void go(int sceneId, int userId) {
        GameUi.closeMenu();
        if (sceneId != 25) {
            Server.get().refresh(userId);
            return;
        }
        FarmMap.sceneId = 25;
        FarmMap.overlays.removeAllElements();
        FarmMap.animals.removeAllElements();
        FarmMap.selected = null;
        Flags.visiting = false;
        FarmScene.ownerId = GameMidlet.player.instanceId;
        FarmScene scene = FarmScene.getInstance();
        scene.activeMenu = null;
        scene.actionMenu = null;
        scene.initMenusAndShop();
    }
}
