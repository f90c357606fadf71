/*
 * Tests visits to the neighbour's farm and services on the player's own farm: taking crops as a
 * visitor, sending those takes on leaving, buying land at the marker, storage after a visit, the
 * tool prompt, the periodic farm resend and the new-player hints. visit() navigates to the
 * neighbour's farm and waits for scene 53, and the checks compare client state with the farms
 * GameServer holds. While Flags.deferTakes is above zero, a visitor's take reaches the server only
 * when the farm is left, and several tests depend on that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameMidlet;
import main.GameTest;
import main.GameUi;
import server.GameServer;

public class VisitTest extends GameTest {
    private static GameServer.Plot neighbourPlot(int index) {
        // Reads the neighbour's plot on the server to see whether a take has arrived there.
        return server.farms.get(GameServer.NEIGHBOUR).plots.get(index);
    }

    /** Main menu, "navigate", then the place at that row. */
    private static void navigate(int place) {
        key(-7);
        key(Canvas.KEY_NUM8);
        fire();
        for (int i = 0; i < place; i++) {
            key(Canvas.KEY_NUM8);
        }
        fire();
    }

    private static void visit() {
        // The first navigation goes through a prompt to the Menus screen; after -7, the same row
        // leads to the neighbour's farm.
        navigate(1);
        await(() -> promptShown());
        fire();
        await(() -> GameUi.currentScreen == Menus.get());
        key(-7);
        navigate(1);
        await(() -> FarmMap.sceneId == 53);
    }

    @Test
    public void neighbourVisitedThroughTheMarket() {
        visit();
        onGame(() -> {
            // GameServer gives the neighbour 12 plots and sends "Lan;12" at login, from which the
            // cached name must come out as Lan.
            assertEquals(GameServer.NEIGHBOUR, FarmScene.ownerId);
            assertEquals(12, FarmScene.plots.size());
            assertEquals("Lan", UserCache.find(GameServer.NEIGHBOUR).name);
            return true;
        });
    }

    @Test
    public void visitorTakesOnceAndSendsOnLeaving() {
        // Neighbour plot 0 holds crop 0 planted 70 minutes before, and health 0 marks it untaken.
        // In GameServer's 'H', a visitor's take gives 2 and sets health to 20.
        neighbourPlot(0).health = 0;
        visit();
        int products = count(FarmScene.products, 0);
        standAt(0);
        fire();
        await(() -> plot(0).health == 20);
        // The client marks the take at once, so a second fire is refused with alreadyTakenText
        // while the server plot still reads 0.
        fire();
        await(() -> Strings.alreadyTakenText.equals(message()));
        assertEquals(0, neighbourPlot(0).health);
        // Leaving asks first. Only after the confirm does the take reach the server, adding two
        // products of crop 0 and setting health to 20.
        key(-7);
        await(() -> promptShown());
        fire();
        await(() -> count(FarmScene.products, 0) == products + 2);
        assertEquals(20, neighbourPlot(0).health);
    }

    @Test
    public void resetLeavesWithoutSending() {
        neighbourPlot(0).health = 0;
        visit();
        standAt(0);
        fire();
        await(() -> plot(0).health == 20);
        onGame(() -> {
            // resetActions drops the held take. The 300 ms sleep gives any late send time to
            // arrive before the check that the server plot is still 0.
            scene.resetActions();
            return true;
        });
        await(() -> FarmMap.sceneId == 25);
        sleep(300);
        assertEquals(0, neighbourPlot(0).health);
    }

    @Test
    public void unknownOwnerIsNotLoaded() {
        onGame(() -> {
            // Owner 99 is not known, so the move to scene 24 must fail with userNotFoundText and
            // leave the scene at 25.
            SceneRouter.get().go(25, 0);
            SceneRouter.get().go(24, 99);
            return true;
        });
        await(() -> Strings.userNotFoundText.equals(message()));
        assertEquals(25, FarmMap.sceneId);
    }

    @Test
    public void landBoughtAtTheMarkerCell() {
        int plots = FarmScene.plots.size();
        int coins = server.coins;
        // For plot index n = plots, the marker sits at column 1 + n / 12 % 2 * 7 + n % 6 and row 2
        // + n / 24 * 3 + n % 12 / 6, in 24 px cells. With GameServer's 14 plots, x = (1 + 7 + 2) *
        // 24 - 12 = 228, the centre of the column left of the marker, and y = 2 * 24 + 12 = 60.
        // The tap at x + 24 = 252 hits the marker's centre.
        int x = (1 + plots / 12 % 2 * 7 + plots % 6) * 24 - 12;
        int y = (2 + plots / 24 * 3 + plots % 12 / 6) * 24 + 12;
        onGame(() -> {
            GameMidlet.player.pixelX = GameMidlet.player.targetX = x;
            GameMidlet.player.pixelY = GameMidlet.player.targetY = y;
            return true;
        });
        sleep(200);
        // From beside the marker, fire must raise the purchase prompt, which -7 then dismisses.
        fire();
        await(() -> promptShown());
        key(-7);
        // a tap on the sign from a spot beside no cell walks the player back beside it
        onGame(() -> {
            GameMidlet.player.pixelY = GameMidlet.player.targetY = y + 5 * 24;
            return true;
        });
        await(() -> scene.actionMenu == null);
        tap(x + 24, y);
        await(() -> GameMidlet.player.pixelY == y && scene.actionMenu != null);
        // a tap on the sign, with the pointer on it, asks too, and the press ends with the tap
        tap(x + 24, y);
        await(() -> promptShown() && !GameUi.pointerDown);
        fire();
        await(() -> FarmScene.plots.size() == plots + 1);
        // GameServer's 'Y' charges 50 * (plots - 9), 250 coins for 14 plots, and adds one plot.
        assertEquals(coins - 50 * (plots - 9), GameMidlet.player.stats[1]);
    }

    @Test
    public void storageOpensAtTheMarketAfterAVisit() {
        visit();
        key(-7);
        await(() -> promptShown());
        fire();
        await(() -> GameUi.currentScreen == Menus.get());
        key(-7);
        await(() -> GameUi.currentScreen == scene);
        // Row 3 of the navigation menu must open the Menus screen again after the visit.
        navigate(3);
        await(() -> GameUi.currentScreen == Menus.get());
    }

    @Test
    public void toolPromptWatersEveryPlot() {
        // Flag 1 on server plot 13 must clear, along with the client's needWater, once the prompt
        // is confirmed. GameServer's 'T' answer clears the chosen flag on every plot at 2 coins a
        // plot.
        server.farms.get(GameServer.PLAYER).plots.get(13).flags = 1;
        onGame(() -> {
            FarmScene.showConfirm("?");
            return true;
        });
        fire();
        await(() -> !plot(13).needWater);
        assertEquals(0, server.farms.get(GameServer.PLAYER).plots.get(13).flags);
    }

    @Test
    public void farmIsSentAgainAfterFiveMinutes() throws Exception {
        // lastSaveTime is a private instance field. Setting it 301 s back passes the 300000 ms
        // mark. Animal 102, index 1 on the player's farm, gets flag 1 so the resent farm carries a
        // change the client must take on.
        Field saved = FarmScene.class.getDeclaredField("lastSaveTime");
        saved.setAccessible(true);
        Object plots = FarmScene.plots;
        GameServer.Animal chicken = server.farms.get(GameServer.PLAYER).animals.get(1);
        chicken.flags = 1;
        onGame(() -> {
            try {
                saved.setLong(scene, System.currentTimeMillis() - 301000L);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return true;
        });
        // the kept animals take the state the farm is sent with
        await(() -> FarmScene.plots != plots && FarmScene.findAnimal(chicken.id).statusFlags[0]);
        // Clears the flag on both sides so later tests see a healthy animal.
        chicken.flags = 0;
        onGame(() -> {
            FarmScene.findAnimal(chicken.id).statusFlags[0] = false;
            return true;
        });
    }

    @Test
    public void newPlayerGetsHintsAndTheMenuWaits() {
        // With newPlayer set, the 'U' login answer carries true. The help panel must show at hint
        // 0, -7 must move to hint 1 and hide it, and a further -7 must not open the menu.
        server.newPlayer = true;
        onGame(() -> {
            Server.get().login();
            return true;
        });
        await(() -> GameUi.helpPanel != null && HelpPanel.visible);
        assertEquals(0, HelpPanel.hintCount);
        key(-7);
        await(() -> HelpPanel.hintCount == 1 && !HelpPanel.visible);
        key(-7);
        assertFalse(menuShown());
        // Clears the new-player flag and the help state this test turned on.
        server.newPlayer = false;
        GameUi.helpPanel = null;
        GameUi.tutorialOn = false;
    }

    @Test
    public void withoutDeferralATakeGoesAtOnce() {
        neighbourPlot(0).health = 0;
        visit();
        // With Flags.deferTakes at 0, the take must reach the server plot (health 20) without the
        // farm being left; the flag is set back to 1 afterwards.
        Flags.deferTakes = 0;
        standAt(0);
        fire();
        await(() -> neighbourPlot(0).health == 20);
        Flags.deferTakes = 1;
    }
}
