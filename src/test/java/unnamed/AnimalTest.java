/*
 * Drives the farm scene's animal features through key presses and game-thread calls, then checks
 * both the client objects (FarmScene, FarmMap, Animal) and the GameServer farm that GameTest
 * exposes as server. Most tests first pin the player beside an animal or at a pixel so the scene
 * offers the right action, then press keys and wait for the scene to settle. Tests that change
 * static scene state directly, such as inventory lists, the animal vector or floating items, put
 * it back before returning. The expected ids, flags and health values come from the player-1 farm
 * built in GameServer's constructor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameMidlet;
import main.GameTest;
import server.GameServer;

public class AnimalTest extends GameTest {
    /**
     * Finds the server's copy of an animal on the player's farm (key 1); null means the server no
     * longer lists it, which the sale test checks.
     */
    private static GameServer.Animal served(int id) {
        for (GameServer.Animal a : server.farms.get(1).animals) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** Puts the player beside the animal, as it walks, until it is chosen. */
    private static Animal standBy(int id) {
        Animal animal = FarmScene.findAnimal(id);
        // Pins the player again on every poll because the animal keeps walking: 12 px to its left
        // on the same row, with the target set equal to the position. It returns only once this
        // very animal is selected and the mode is back to -1.
        await(() -> {
            GameMidlet.player.pixelX = GameMidlet.player.targetX = animal.pixelX - 12;
            GameMidlet.player.pixelY = GameMidlet.player.targetY = animal.pixelY;
            GameMidlet.player.facing = 0;
            return FarmMap.selected == animal && FarmScene.mode == -1;
        });
        return animal;
    }

    private static void standAtPixel(int x, int y) {
        // Moves the player once on the game thread; unlike standBy it waits for no selection.
        onGame(() -> {
            GameMidlet.player.pixelX = GameMidlet.player.targetX = x;
            GameMidlet.player.pixelY = GameMidlet.player.targetY = y;
            GameMidlet.player.facing = 0;
            return true;
        });
    }

    @Test
    public void sickAnimalIsTreatedWithItsMedicine() {
        // GameServer creates animal 101 with flag 1, so the client shows it sick in statusFlags[0]
        // before anything is done.
        Animal chicken = standBy(101);
        assertTrue(chicken.statusFlags[0]);
        fire();
        // Treatment must clear the flag on both sides: on the client here and as bit 1 of the
        // server's flags below.
        await(() -> !chicken.statusFlags[0] && FarmScene.mode == -1);
        assertEquals(0, served(101).flags & 1);
    }

    @Test
    public void healthyAnimalIsSoldFromItsList() {
        // GameServer gives animal 203 bornAt = now, so in its 'K' answer min(3, 1 + age * 3 /
        // growTime) is 1 and the sale pays a third of the listed price, which only has to be above
        // zero here.
        Animal cow = standBy(203);
        int coins = GameMidlet.player.stats[1];
        fire();
        await(() -> menuShown());
        key(Canvas.KEY_NUM2);
        fire();
        await(() -> FarmScene.findAnimal(203) == null);
        assertTrue(GameMidlet.player.stats[1] > coins);
        assertEquals(null, served(203));
    }

    @Test
    public void careWalkTreatsEveryAnimalInNeed() {
        // Fire is pressed at most five times, 1.5 s apart, while the walk is busy; after that the
        // walk has to finish by itself.
        key(-6);
        fire();
        await(() -> FarmScene.busy);
        for (int i = 0; i < 5 && FarmScene.busy; i++) {
            fire();
            sleep(1500);
        }
        await(() -> !FarmScene.busy);
        // On GameServer's farm 101 starts with flag 1, 201 with flag 2 and 202 with health 30, so
        // this passes only if every one was treated and 202 rose to at least 50. The sleepy bit 4
        // is not checked.
        for (GameServer.Animal a : server.farms.get(1).animals) {
            assertEquals(0, a.flags & 3);
            assertTrue(a.health >= 50);
        }
    }

    @Test
    public void feedKeyGoesWithTheAnimal() {
        standBy(401);
        // Beside animal 401 the right menu is the feed menu. At pixel (288, 132), away from it,
        // the right menu is cleared, and -7 must then open a menu instead.
        await(() -> scene.rightMenu == FarmMap.feedMenu);
        standAtPixel(12 * 24, 5 * 24 + 12);
        await(() -> scene.rightMenu == null);
        key(-7);
        await(() -> menuShown());
    }

    @Test
    public void foodThrownIntoThePondIsUsedOnLanding() {
        // Item 115 starts at 10 in the server's item list, inventory[2].
        int food = server.inventory[2].get(115);
        standAtPixel(15 * 24 + 12, 42);
        await(() -> scene.actionMenu != null && scene.actionMenu.label == null);
        fire();
        await(() -> menuShown());
        fire();
        // One throw spends three units on the server, and after they land slotLists[1] must be
        // empty, so no food is left floating.
        await(() -> server.inventory[2].get(115) == food - 3);
        assertEquals(0, FarmScene.slotLists[1].size());
    }

    @Test
    public void standingOnTheProductBoxCollects() {
        // Collecting at the first pen's spot must add at least three products of id 50.
        int eggs = count(FarmScene.products, 50);
        standAtPixel(FirstPen.spot.col, FirstPen.spot.row);
        await(() -> count(FarmScene.products, 50) >= eggs + 3);
    }

    @Test
    public void animalWithProblemsSaysThemInABubble() throws Exception {
        // idleCounter is private and static, so it is reached by reflection and set with a null
        // target.
        Field idle = FarmScene.class.getDeclaredField("idleCounter");
        idle.setAccessible(true);
        assertTrue(onGame(() -> {
            boolean said = false;
            try {
                for (int i = 0; i < FarmScene.animals.size(); i++) {
                    ((Animal) FarmScene.animals.elementAt(i)).sleepy = true;
                }
                // With every animal sleepy and idleCounter at 250, a single update must give at
                // least one animal a bubble.
                idle.setInt(null, 250);
                scene.update();
                for (int i = 0; i < FarmScene.animals.size(); i++) {
                    said |= ((Animal) FarmScene.animals.elementAt(i)).bubble != null;
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return said;
        }));
    }

    @Test
    public void eachProblemNeedsItsOwnItem() {
        Animal cow = standBy(202);
        onGame(() -> {
            Vector items = FarmScene.items;
            // With the item list replaced by an empty vector, every treatment lacks its item, so
            // each case has to end in a message saying what is needed.
            FarmScene.loadInventory(FarmScene.getSeeds(), FarmScene.products, new Vector(), FarmScene.extraItems);
            int health = cow.health;
            String[] needs = {"ti\u00eau ch\u1ea3y", "c\u00fam", "thu\u1ed1c b\u1ed5"};
            // Case 0 sets only statusFlags[1], case 1 only statusFlags[0], and case 2 neither flag
            // but health 30; each one expects its own text after onMenuSelect(2, -1).
            for (int i = 0; i < 3; i++) {
                cow.statusFlags[1] = i == 0;
                cow.statusFlags[0] = i == 1;
                cow.health = i == 2 ? 30 : 100;
                scene.onMenuSelect(2, -1);
                assertTrue(message().contains(needs[i]));
            }
            cow.statusFlags[0] = false;
            cow.statusFlags[1] = false;
            cow.health = health;
            FarmScene.loadInventory(FarmScene.getSeeds(), FarmScene.products, items, FarmScene.extraItems);
            return true;
        });
    }

    @Test
    public void floatingFoodCountsAgainstTheStack() {
        onGame(() -> {
            // A stack of two of item 114. The first giveItem puts both units afloat in
            // slotLists[0]; the second is refused with notEnoughText because both are already
            // afloat, so the list stays at two.
            InventoryItem food = new InventoryItem();
            food.id = 114;
            food.count = 2;
            scene.giveItem(food, 0);
            assertEquals(2, FarmScene.slotLists[0].size());
            scene.giveItem(food, 0);
            assertEquals(2, FarmScene.slotLists[0].size());
            assertEquals(Strings.notEnoughText, message());
            // The floats are removed from FarmMap.floats as well as from the slot list, so neither
            // keeps them.
            for (int i = 0; i < 2; i++) {
                FarmMap.floats.removeElement(FarmScene.slotLists[0].elementAt(i));
            }
            FarmScene.slotLists[0].removeAllElements();
            return true;
        });
    }

    @Test
    public void herdsFollowTheFirstAndLevelsComeFromAge() {
        onGame(() -> {
            Vector animals = FarmScene.animals;
            // A fresh vector makes refreshAnimalLevels see only these six animals; the original
            // vector is put back at the end.
            FarmScene.animals = new Vector();
            // Rows are instance id, type and age. Type 51 makes HerdAnimal, and both 1 and 2 must
            // get leaderId 1, the first of the herd. Ages 1300, 700 and -1 on type 50 must give
            // levels 2, 1 and 0, and age 9000 on type 53 gives 0.
            int[][] made = {{1, 51, 0}, {2, 51, 0}, {3, 50, 1300}, {4, 50, 700}, {5, 50, -1}, {6, 53, 9000}};
            for (int[] m : made) {
                Animal animal = m[1] == 51 ? new HerdAnimal() : new Animal();
                animal.instanceId = m[0];
                animal.typeId = m[1];
                animal.age = m[2];
                FarmScene.animals.addElement(animal);
            }
            FarmScene.refreshAnimalLevels();
            assertEquals(1, ((HerdAnimal) FarmScene.findAnimal(1)).leaderId);
            assertEquals(1, ((HerdAnimal) FarmScene.findAnimal(2)).leaderId);
            int[] levels = {2, 1, 0, 0};
            for (int i = 0; i < 4; i++) {
                assertEquals(levels[i], FarmScene.findAnimal(3 + i).level);
            }
            FarmScene.animals = animals;
            return true;
        });
    }
}
