package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameMidlet;
import main.GameTest;
import main.GameUi;

public class ShopTest extends GameTest {
    private static void market() {
        onGame(() -> {
            SceneRouter.get().go(25, 0);
            return true;
        });
        await(() -> GameUi.currentScreen == Menus.get());
    }

    @Test
    public void seedsBoughtByQuantityForCoins() {
        market();
        int coins = GameMidlet.player.stats[1];
        int seeds = count(FarmScene.getSeeds(), 1);
        key(Canvas.KEY_NUM8);
        fire();
        key(Canvas.KEY_NUM2);
        key(Canvas.KEY_NUM2);
        fire();
        await(() -> promptShown());
        fire();
        await(() -> count(FarmScene.getSeeds(), 1) == seeds + 3);
        assertEquals(coins - 45, GameMidlet.player.stats[1]);
        assertEquals(coins - 45, server.coins);
    }

    @Test
    public void animalBoughtForGoldComesToTheFarm() {
        market();
        int gold = GameMidlet.player.stats[2];
        int animals = FarmScene.animals.size();
        for (int i = 0; i < 3; i++) {
            key(Canvas.KEY_NUM8);
        }
        fire();
        await(() -> promptShown());
        key(Canvas.KEY_NUM8);
        fire();
        await(() -> FarmMap.sceneId == 24 && FarmScene.animals.size() == animals + 1);
        assertEquals(gold - 1, GameMidlet.player.stats[2]);
    }

    @Test
    public void productSoldFromTheStorage() {
        int coins = GameMidlet.player.stats[1];
        key(-7);
        key(Canvas.KEY_NUM8);
        fire();
        for (int i = 0; i < 3; i++) {
            key(Canvas.KEY_NUM8);
        }
        fire();
        await(() -> GameUi.currentScreen == Menus.get());
        short id = ((InventoryItem) FarmScene.products.elementAt(0)).id;
        fire();
        await(() -> InventoryItem.find(FarmScene.products, id) == null);
        assertTrue(GameMidlet.player.stats[1] > coins);
        assertNull(server.inventory[1].get((int) id));
    }
}
