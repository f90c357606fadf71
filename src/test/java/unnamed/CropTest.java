/*
 * Tests crop plots through keypad input and game-thread calls: tilling and planting, clearing,
 * watering, harvesting, the walks that pick plots one after another, and how a plot's stage
 * follows from growth and health. Checks read the client Plot objects through plot(index) and the
 * server's plot list for player 1, whose crops, growth minutes and flags are set in GameServer's
 * constructor. Several tests write the scene's private static selectedIndex through reflection to
 * pick a plot directly. Tests that replace inventory vectors put them back, one of them in a
 * finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameMidlet;
import main.GameTest;
import main.GameUi;

public class CropTest extends GameTest {
    @Test
    public void tillThenPlantUsesASeed() {
        // Plot 7 starts empty, so the first fire tills it (cell 34). onGame(() -> true) is always
        // true, so the crop-0 seed count is always read, after that call returns.
        standAt(7);
        fire();
        await(() -> plot(7).cell == 34 && FarmScene.mode == -1);
        int seeds = onGame(() -> true) ? count(FarmScene.getSeeds(), 0) : 0;
        // The second fire opens the seed menu and the third plants the first seed: cell 34 turns
        // into 37 and one crop-0 seed is spent out of the 5 the server starts with.
        fire();
        await(() -> menuShown());
        fire();
        await(() -> plot(7).cropId == 0);
        onGame(() -> {
            assertEquals(seeds - 1, count(FarmScene.getSeeds(), 0));
            assertEquals(37, plot(7).cell);
            return true;
        });
        // The server plot now holds crop 0 as well; GameServer's 'P' answer takes one seed from
        // inventory[0] for it.
        assertEquals(0, server.farms.get(1).plots.get(7).crop);
    }

    @Test
    public void clearingALiveCropAsksFirst() {
        // Plot 1 has a live crop 0 planted 20 minutes before, so clearing asks first, and the
        // server crop is still 0 while the prompt is open.
        standAt(1);
        fire();
        await(() -> menuShown());
        fire();
        await(() -> promptShown());
        assertEquals(0, server.farms.get(1).plots.get(1).crop);
        fire();
        // After confirming, the client plot is tilled with no crop (cell 34), and GameServer's 'P'
        // with c = -1 replaces the server plot with a fresh one whose crop is -1.
        await(() -> plot(1).cropId == -1 && plot(1).cell == 34 && FarmScene.mode == -1);
        await(() -> server.farms.get(1).plots.get(1).crop == -1);
    }

    @Test
    public void wateringRefreshesThePlot() {
        // Item 111 starts at 5. Flag 1 on the server and needWater on the client make plot 2 need
        // water on both sides, and watering must spend exactly one.
        int water = server.inventory[2].get(111);
        server.farms.get(1).plots.get(2).flags |= 1;
        onGame(() -> plot(2).needWater = true);
        standAt(2);
        fire();
        await(() -> !plot(2).needWater && message() != null);
        assertEquals(water - 1, (int) server.inventory[2].get(111));
    }

    @Test
    public void harvestAddsProducts() {
        // Plot 0 holds crop 0 planted 70 minutes before and must be ripe at stage 5. For the
        // owner, GameServer's harvest gives 5 + fertility / 20 = 5 + 100 / 20 = 10 products and
        // sets health to 100, which stageComesFromGrowth shows as stage 6.
        standAt(0);
        assertEquals(5, plot(0).stage);
        int before = onGame(() -> true) ? count(FarmScene.products, 0) : 0;
        fire();
        await(() -> count(FarmScene.products, 0) > before);
        onGame(() -> {
            assertEquals(6, plot(0).stage);
            return true;
        });
    }

    /**
     * Digits are sent as KEY_NUM0 + digit, which relies on the MIDP digit key codes being
     * consecutive, 48 to 57.
     */
    private static void keys(int... digits) {
        for (int digit : digits) {
            key(Canvas.KEY_NUM0 + digit);
        }
    }

    @Test
    public void cropCareWalkHarvestsAndTends() {
        // -6, down twice and fire start a plot-picking walk, shown by editSlot becoming 0.
        key(-6);
        keys(8, 8);
        fire();
        await(() -> FarmScene.editSlot == 0);
        // If the pick starts at plot 0, as in keysMovePicks, four rights reach 4, down reaches 10
        // and 5 picks it; then up goes back to 4, left to 3, and 5 picks plot 3.
        keys(6, 6, 6, 6, 8, 5, 2, 4, 5);
        // plot 3 is tended only once the player stands beside it, not where plot 10 was
        int[] y = {0};
        await(() -> FarmScene.mode == 3 && (y[0] = GameMidlet.player.pixelY) > 0);
        assertEquals(plot(3).row * 24 + 12, y[0]);
        // Plot 10 (crop 1, 130 minutes) must end at stage 6, harvested, and the server must clear
        // flag 2 on plot 3.
        await(() -> plot(10).stage == 6 && !plot(3).needFertilizer);
        assertEquals(0, server.farms.get(1).plots.get(3).flags & 2);
        key(-6);
        await(() -> FarmScene.editSlot == -1 && !plot(3).selected);
    }

    @Test
    public void sowingWalkTillsAndPlants() {
        sow();
        // From pick 0, down reaches 6 and two rights reach 8, where 5 sows the first seed, crop 0.
        keys(8, 6, 6, 5);
        await(() -> plot(8).cropId == 0);
        key(-6);
        await(() -> FarmScene.editSlot == -1);
    }

    /** The menu, "Gieo hạt", then the first seed. */
    private static void sow() {
        key(-6);
        keys(8);
        fire();
        await(() -> menuShown());
        fire();
        await(() -> FarmScene.editSlot == 0);
    }

    @Test
    public void sowingWalkKeepsItsSeedThenAsksForMore() throws Exception {
        java.lang.reflect.Field picked = field("selectedIndex");
        // Server and client both hold a single seed of id 1, moved to the front of the client list
        // so the sowing walk uses it.
        server.inventory[0].put(1, 1);
        onGame(() -> {
            Vector seeds = FarmScene.getSeeds();
            InventoryItem cabbage = InventoryItem.find(seeds, 1);
            cabbage.count = 1;
            seeds.removeElement(cabbage);
            seeds.insertElementAt(cabbage, 0);
            return true;
        });
        sow();
        // Plot 12 takes the only seed. On plot 11 none is left, so the walk asks instead and plot
        // 11 stays without a crop.
        picked.setInt(null, 12);
        keys(5);
        picked.setInt(null, 11);
        keys(5);
        await(() -> promptShown() && plot(12).cropId == 1);
        assertEquals(-1, plot(11).cropId);
        key(-7);
        key(-6);
        // After the prompt and the walk are left, the server holds three seeds of id 1, and a new
        // login must bring the client count to three.
        server.inventory[0].put(1, 3);
        onGame(() -> {
            Server.get().login();
            return true;
        });
        await(() -> count(FarmScene.getSeeds(), 1) == 3);
    }

    @Test
    public void doneWhileTillingEndsTheSowingWalk() throws Exception {
        java.lang.reflect.Field picked = field("selectedIndex");
        sow();
        // Plot 11 is empty, so 5 starts tilling it (mode 0); -6 at that point must end the whole
        // walk, not only the till.
        picked.setInt(null, 11);
        keys(5);
        await(() -> FarmScene.mode == 0);
        key(-6);
        await(() -> FarmScene.mode == -1 && FarmScene.editSlot == -1);
        key(-7);
        await(() -> menuShown());
        assertEquals(-1, plot(11).cropId);
    }

    @Test
    public void anEmptySeedListOnlyCloses() {
        // The seed list is kept before it is replaced, and the finally block puts it back even if
        // a wait fails.
        Vector seeds = FarmScene.getSeeds();
        onGame(() -> {
            FarmScene.loadInventory(new Vector(), FarmScene.products, FarmScene.items, FarmScene.extraItems);
            return true;
        });
        try {
            key(-6);
            keys(8);
            fire();
            await(() -> menuShown());
            fire();
            // With no seeds, 2 and 8 in the seed menu still leave a menu shown, and -7 must close
            // it.
            keys(2, 8);
            await(() -> menuShown());
            key(-7);
            await(() -> !menuShown());
        } finally {
            onGame(() -> {
                FarmScene.loadInventory(seeds, FarmScene.products, FarmScene.items, FarmScene.extraItems);
                return true;
            });
        }
    }

    @Test
    public void missingSeedsOrItemsAreReported() {
        // With no seeds, action 0 on tilled plot 11 (cell 34) must report missing seeds. With only
        // item 114 left in the items, the same action on plot 2 with needWater set must report
        // another missing item.
        standAt(11);
        onGame(() -> {
            Vector seeds = FarmScene.getSeeds();
            Vector items = FarmScene.items;
            FarmScene.loadInventory(new Vector(), FarmScene.products, new Vector(), FarmScene.extraItems);
            plot(11).cell = 34;
            scene.onMenuSelect(0, -1);
            assertTrue(message().contains("h\u1ea1t gi\u1ed1ng"));
            Vector food = new Vector();
            food.addElement(InventoryItem.find(items, 114));
            FarmScene.loadInventory(seeds, FarmScene.products, food, FarmScene.extraItems);
            plot(2).needWater = true;
            // The cursor is moved onto plot 2 so the second onMenuSelect acts on that plot.
            FarmScene.cursorCell.col = plot(2).col;
            FarmScene.cursorCell.row = plot(2).row;
            scene.onMenuSelect(0, -1);
            assertTrue(message().contains("thu\u1ed1c di\u1ec7t c\u1ecf"));
            // Restores both lists and puts plot 11 back to cell 35.
            FarmScene.loadInventory(seeds, FarmScene.products, items, FarmScene.extraItems);
            plot(11).cell = 35;
            return true;
        });
    }

    @Test
    public void keysMovePicksBetweenBlocks() throws Exception {
        java.lang.reflect.Field picked = field("selectedIndex");
        onGame(() -> {
            scene.onMenuAction(9, -1);
            return true;
        });
        // Each pair is a key and the pick it must lead to. Right from 5 jumps to 12, left returns
        // to 5, down from 5 gives 11, up from 11 gives 5, and a second up stays at 5. This matches
        // VisitTest's layout formula: plot 5 is column 6, row 2, plot 12 is column 8, row 2, and
        // plot 11 is column 6, row 3.
        int[][] steps = {{6, 1}, {6, 2}, {6, 3}, {6, 4}, {6, 5}, {6, 12}, {4, 5}, {8, 11}, {2, 5}, {2, 5}, {4, 4}};
        for (int[] step : steps) {
            keys(step[0]);
            assertEquals(step[1], picked.getInt(null));
        }
        onGame(() -> {
            scene.onMenuSelect(5, -1);
            return true;
        });
    }

    @Test
    public void batchModesRefuseTheWrongPlots() throws Exception {
        java.lang.reflect.Field picked = field("selectedIndex");
        onGame(() -> {
            scene.onMenuAction(9, -1);
            return true;
        });
        // Mode 9 must refuse empty plot 11 with a fixed message. Mode 7 is then opened and must
        // refuse plot 9, which holds crop 2, with a message that has a different prefix.
        picked.setInt(null, 11);
        keys(5);
        await(() -> "\u00f4 n\u00e0y kh\u00f4ng c\u00f3 c\u00e2y.".equals(message()));
        onGame(() -> {
            scene.onMenuSelect(5, -1);
            scene.onMenuAction(7, 0);
            return true;
        });
        picked.setInt(null, 9);
        keys(5);
        await(() -> message().startsWith("H\u00e3y ch\u1ecdn"));
        onGame(() -> {
            scene.onMenuSelect(5, -1);
            return true;
        });
    }

    @Test
    public void stageComesFromGrowth() {
        onGame(() -> {
            // Plot 9 goes through four growth and health pairs: growth 100 gives stage 2, 300
            // gives 5 and -1 gives 6, while health 100 gives 6 whatever the growth.
            Plot plot = plot(9);
            int growth = plot.growth;
            int[][] cases = {{100, 0, 2}, {300, 0, 5}, {-1, 0, 6}, {100, 100, 6}};
            for (int[] c : cases) {
                plot.growth = c[0];
                plot.health = c[1];
                scene.refreshSlot(9);
                assertEquals(c[2], plot.stage);
            }
            Plot carrot = plot(13);
            int carrotGrowth = carrot.growth;
            // Plot 13's crop at 181 minutes of growth must be at stage 6 too.
            carrot.growth = 60 + 121;
            scene.refreshSlot(13);
            assertEquals(6, carrot.stage);
            carrot.growth = carrotGrowth;
            // Restores both growth values and sets health back to 0, GameServer's starting value
            // for plot 9, then refreshes both plots.
            plot.growth = growth;
            plot.health = 0;
            scene.refreshSlot(9);
            scene.refreshSlot(13);
            return true;
        });
    }

    @Test
    public void queuedActionsRunInOrder() throws Exception {
        // runOrQueue and runNextAction are private, so they are called by reflection, with every
        // call made while holding the lock on GameUi.instance.
        java.lang.reflect.Method queue = FarmScene.class.getDeclaredMethod("runOrQueue", PendingAction.class);
        java.lang.reflect.Method next = FarmScene.class.getDeclaredMethod("runNextAction");
        queue.setAccessible(true);
        next.setAccessible(true);
        StringBuffer order = new StringBuffer();
        synchronized (GameUi.instance) {
            // While mode is 3, both actions are only queued. After mode -1, each runNextAction
            // runs the oldest one, so the result reads 1, then 12.
            FarmScene.mode = 3;
            queue.invoke(scene, (PendingAction) () -> order.append(1));
            queue.invoke(scene, (PendingAction) () -> order.append(2));
            FarmScene.mode = -1;
            assertEquals("", order.toString());
            next.invoke(scene);
            assertEquals("1", order.toString());
            next.invoke(scene);
        }
        assertEquals("12", order.toString());
    }
}
