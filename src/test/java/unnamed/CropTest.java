package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameTest;

public class CropTest extends GameTest {
    @Test
    public void tillThenPlantUsesASeed() {
        standAt(7);
        fire();
        await(() -> plot(7).cell == 34 && FarmScene.mode == -1);
        int seeds = onGame(() -> true) ? count(FarmScene.getSeeds(), 0) : 0;
        fire();
        await(() -> menuShown());
        fire();
        await(() -> plot(7).cropId == 0);
        onGame(() -> {
            assertEquals(seeds - 1, count(FarmScene.getSeeds(), 0));
            assertEquals(37, plot(7).cell);
            return true;
        });
        assertEquals(0, server.farms.get(1).plots.get(7).crop);
    }

    @Test
    public void clearingALiveCropAsksFirst() {
        standAt(1);
        fire();
        await(() -> menuShown());
        fire();
        await(() -> promptShown());
        assertEquals(0, server.farms.get(1).plots.get(1).crop);
        fire();
        await(() -> plot(1).cropId == -1 && plot(1).cell == 34 && FarmScene.mode == -1);
        await(() -> server.farms.get(1).plots.get(1).crop == -1);
    }

    @Test
    public void wateringRefreshesThePlot() {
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

    private static void keys(int... digits) {
        for (int digit : digits) {
            key(Canvas.KEY_NUM0 + digit);
        }
    }

    @Test
    public void cropCareWalkHarvestsAndTends() {
        key(-6);
        keys(8, 8);
        fire();
        await(() -> FarmScene.editSlot == 0);
        keys(6, 6, 6, 6, 8, 5, 2, 4, 5);
        await(() -> plot(10).stage == 6 && !plot(3).needFertilizer);
        assertEquals(0, server.farms.get(1).plots.get(3).flags & 2);
        key(-6);
        await(() -> FarmScene.editSlot == -1 && !plot(3).selected);
    }

    @Test
    public void sowingWalkTillsAndPlants() {
        key(-6);
        keys(8);
        fire();
        await(() -> menuShown());
        fire();
        await(() -> FarmScene.editSlot == 0);
        keys(8, 6, 6, 5);
        await(() -> plot(8).cropId == 0);
        key(-6);
        await(() -> FarmScene.editSlot == -1);
    }
}
