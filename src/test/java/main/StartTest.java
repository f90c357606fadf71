/*
 * Checks the farm the game shows after start-up: the plot layout, the marker on the cell after the
 * last plot, the animals and the player's name. It also checks the private mapping from map cells
 * to plot indexes. The last test checks that taps and held keys at the map's edges leave the game
 * answering keys.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.FarmMap;
import unnamed.FarmScene;
import unnamed.Marker;
import unnamed.Walker;
import unnamed.Plot;

public class StartTest extends GameTest {
    @Test
    public void ownFarmShowsPlotsMarkerAnimalsAndName() {
        // Runs inside the game lock, so the loop cannot change these values between the reads.
        onGame(() -> {
            assertEquals(24, FarmMap.sceneId);
            int size = FarmScene.plots.size();
            Plot first = (Plot) FarmScene.plots.elementAt(0);
            assertEquals(1, first.col);
            assertEquals(2, first.row);
            Plot thirteenth = (Plot) FarmScene.plots.elementAt(12);
            assertEquals(8, thirteenth.col);
            boolean marker = false;
            for (int i = 0; i < FarmMap.overlays.size(); i++) {
                Marker m = (Marker) FarmMap.overlays.elementAt(i);
                // The expected cell is where plot number size would go. With 13 plots the column
                // is 1 + 1·7 + 1 = 9 and the row is 2 + 0 + 0 = 2.
                marker |= m.kind == -3 && m.pixelX / 24 == 1 + size / 12 % 2 * 7 + size % 6
                        && m.pixelY / 24 == 2 + size / 24 * 3 + size % 12 / 6;
            }
            assertTrue(marker);
            assertEquals(FarmScene.animals.size(), FarmMap.animals.size());
            assertEquals("Minh", GameMidlet.player.name);
            return true;
        });
    }

    @Test
    public void cellsMapToSlotsBlockByBlock() throws Exception {
        Method find = FarmScene.class.getDeclaredMethod("findSlotIndex", int.class, int.class);
        find.setAccessible(true);
        // Each triple is column, row and the expected index, where -1 marks cells that no plot
        // covers.
        int[][] cells = {{1, 2, 0}, {3, 3, 8}, {8, 2, 12}, {13, 3, 23}, {1, 5, 24}, {9, 6, 43}, {7, 2, -1}, {1, 4, -1}};
        for (int[] c : cells) {
            assertEquals(c[2], find.invoke(scene, c[0], c[1]));
        }
    }

    /** A tap under the map's last row, and keys held into the far corner. */
    @Test
    public void theMapsEdgesKeepTheGameRunning() {
        Walker player = GameMidlet.player;
        onGame(() -> {
            player.pixelX = player.targetX = 12;
            player.pixelY = player.targetY = FarmMap.rows * 24 - 40;
            return true;
        });
        sleep(300);
        synchronized (GameUi.instance) {
            // Done inside one lock, so the tap and both held keys reach the game before its next
            // tick.
            GameUi.instance.pointerPressed(2, GameUi.instance.getHeight() - 2);
            GameUi.instance.pointerReleased(2, GameUi.instance.getHeight() - 2);
            player.pixelX = player.targetX = FarmMap.columns * 24 - 40;
            GameUi.instance.keyPressed(Canvas.KEY_NUM6);
            GameUi.instance.keyPressed(Canvas.KEY_NUM8);
        }
        sleep(1000);
        synchronized (GameUi.instance) {
            GameUi.instance.keyReleased(Canvas.KEY_NUM6);
            GameUi.instance.keyReleased(Canvas.KEY_NUM8);
            player.pixelX = player.targetX = FarmScene.playerPos.col;
            player.pixelY = player.targetY = FarmScene.playerPos.row;
        }
        // The test passes only if the menu key still opens the menu within ten seconds after the
        // edge moves.
        key(-7);
        await(() -> menuShown());
    }
}
