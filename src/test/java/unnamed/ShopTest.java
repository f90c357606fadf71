/*
 * Tests buying and selling: seeds and animals at the market, products from storage, and the
 * scene's price labels and sale handling. market() routes to scene 25 and waits for the Menus
 * screen. The checks compare the client's coins and gold, in player.stats[1] and [2], with
 * GameServer's counts and lists.
 */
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
        // GameServer prices a seed at num(id, 6 + currency) per unit, so 45 coins for three of
        // seed 1 means 15 each. The client's and the server's coins must agree afterwards.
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
        // The fourth entry is bought in gold. GameServer's 'A' charges num(type, 8), one gold
        // here, gives the animal the highest existing id plus one, and sends the farm, so the
        // scene returns to 24 with one more animal.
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
        // GameServer's 'S' sells the whole count of an id at once and removes it from
        // inventory[1], so the client list must lose the id too.
        short id = ((InventoryItem) FarmScene.products.elementAt(0)).id;
        fire();
        await(() -> InventoryItem.find(FarmScene.products, id) == null);
        assertTrue(GameMidlet.player.stats[1] > coins);
        assertNull(server.inventory[1].get((int) id));
    }

    @Test
    public void priceIsUnitTimesQuantityPerKind() throws Exception {
        java.lang.reflect.Field counting = Menus.class.getDeclaredField("counting");
        java.lang.reflect.Field count = Menus.class.getDeclaredField("count");
        counting.setAccessible(true);
        count.setAccessible(true);
        onGame(() -> {
            try {
                // counting and count are private statics, set by reflection so every list is
                // priced for a quantity of 3. Each expected label string joins the options with
                // '|' and ends with backText.
                counting.setBoolean(null, true);
                count.setInt(null, 3);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            int[][] asked = {{0, 0}, {113, 4}, {1, 2}};
            String[] offered = {"30 xu|", "30 xu|3 v\u00e0ng|", "600 xu|15 v\u00e0ng|"};
            for (int i = 0; i < 3; i++) {
                scene.openItemList(asked[i][0], asked[i][1]);
                assertEquals(offered[i] + Strings.backText + "|", promptLabels());
            }
            // Closes both the Menus screen and the menu so no dialog stays open for later tests.
            Menus.close();
            GameUi.closeMenu();
            return true;
        });
    }

    @Test
    public void soldItemIsTakenFromProductsThenExtras() {
        onGame(() -> {
            InventoryItem product = new InventoryItem();
            InventoryItem extra = new InventoryItem();
            // Both lists hold id 7. The first sale must take it from products and leave the extra;
            // only the second sale removes the extra.
            product.id = extra.id = 7;
            FarmScene.products.addElement(product);
            FarmScene.extraItems.addElement(extra);
            int cash = GameMidlet.player.stats[1];
            scene.onItemSold(5, cash, (short) 7);
            assertEquals(Strings.soldText + 5 + Strings.currencyText, message());
            assertEquals(null, InventoryItem.find(FarmScene.products, 7));
            assertEquals(extra, InventoryItem.find(FarmScene.extraItems, 7));
            scene.onItemSold(5, cash, (short) 7);
            assertEquals(null, InventoryItem.find(FarmScene.extraItems, 7));
            return true;
        });
    }

    @Test
    public void visitorsMayNotSellAndMoneyMustSuffice() {
        onGame(() -> {
            FarmScene.ownerId = 2;
            scene.showStorage();
            // ownerId is restored before the assert, so a failing assert still leaves the player
            // as owner.
            FarmScene.ownerId = GameMidlet.player.instanceId;
            assertEquals(Strings.notOwnerText, message());
            // 99 of item 2 for coins must be refused. The awaited text is the one GameServer's pay
            // sends when the price is more than the coins.
            Server.get().buy(2, 99, 0);
            return true;
        });
        await(() -> "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n.".equals(message()));
    }
}
