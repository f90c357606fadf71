/*
 * Runs the farm screen for one owner at a time. loadFarm builds a widened tile map, lays the plots
 * out in up to four 6-by-2 blocks and places the animal pens, and loadInventory hands in the seed,
 * item, product and extra lists as shared static vectors. Each frame, update and updateInput track
 * a cursor cell in front of the player, turn keys, taps and menu choices into server requests, and
 * drive tool actions. setMode sets mode and a target cell, update counts ticks until finishAction
 * applies the local plot change, and runNextAction then drains queuedActions or walks to the next
 * cell chosen in inspect mode.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameUi;

/**
 * Most farm state sits in static fields so that static helpers and other classes can reach it
 * without the scene object. Per-visit state such as the cursor path and the pending takes stays in
 * instance fields.
 */
public final class FarmScene extends FarmSceneBase {
    /**
     * Filled only by getInstance, and only when it is still null. The constructor does not assign
     * it.
     */
    public static FarmScene instance;
    /**
     * Compared with GameMidlet.player.instanceId throughout to tell the player's own farm from a
     * visited one. Every server request passes it.
     */
    public static int ownerId;
    private String ownerName;
    /**
     * Plot at index block * slotsPerBlock + position, the same numbering findSlotIndex returns.
     * loadFarm replaces the list, and layoutSlots gives each plot its tile and pixel position.
     */
    public static Vector plots;
    /**
     * Replaced as a whole by loadInventory. plantSeedOnSlot drops an entry once its count reaches
     * zero, so index-based menus built earlier can go stale.
     */
    private static Vector seeds = new Vector();
    public static Vector items = new Vector();
    public static Vector extraItems = new Vector();
    /**
     * Harvested crops and animal products, merged by id in addProduct and addAnimalProduct.
     * onItemSold removes whole entries.
     */
    public static Vector products;
    public static Vector firstPenSpots;
    public static Vector secondPenSpots;
    public static Vector animals = new Vector();
    /**
     * Two lists of FloatItem objects that giveItem has launched. Index 0 serves category-1 animals
     * and index 1 the rest. Their sizes are subtracted from item counts so that menus show only
     * the items not yet in flight.
     */
    public static Vector[] slotLists = new Vector[2];
    public static Image[] grassImages;
    public static Image buyLandImage;
    public static Image coinImage;
    public static Image focusImage;
    public static Sprite viewSprite;
    public static Sprite wgSprite;
    public static Sprite mSprite;
    public static Sprite tcSprite;
    public static Sprite cutSprite;

    public static Sprite iBSprite;
    /**
     * Four block origins in tile coordinates, allocated in loadFarm. findSlotIndex and layoutSlots
     * both walk every element, so all four must be set before either runs.
     */
    public Point[] plotOrigins;
    /**
     * Created lazily on a visitor's first deferred take. leaveScene runs the actions in insertion
     * order and then drops the list.
     */
    private Vector pendingActions;
    public static int gridOriginX;
    public static int gridOriginY;
    /**
     * Cell values written both to plots and to FarmMap.cells. refreshSlot writes index 2 for an
     * empty plot, index 3 for a sick one and index 4 otherwise. onCellTapped offers seeds only
     * when an empty plot holds index 1, and layoutSlots stops at the first free position holding
     * index 0.
     */
    private byte[] stateCodes = new byte[]{33, 34, 35, 36, 37};

    /**
     * FIFO of actions that arrived while a tool animation ran. runNextAction runs the head and
     * then removes it.
     */
    private Vector queuedActions = new Vector();
    /**
     * True during the animal-care pass of onMenuAction case 10. While set, runNextAction resumes
     * that pass instead of the queue, and update stops moving the cursor.
     */
    public static boolean busy = false;
    public static Point cursorCell;
    public static Point playerPos;
    public static Point farmEnd;
    public static Point farmStart;
    /**
     * -1 means idle. Any other value is both the row of animTable used for the tool animation and
     * the kind of local effect finishAction applies.
     */
    public static byte mode = -1;

    /**
     * The frame that update picks from animTable each tick while a tool action runs.
     */
    public static byte animFrame;
    private Point targetCell;
    private int animIndex;

    /**
     * One block is 12 slots laid out in rows of blockWidth. With width 6 that gives two rows, so
     * slot 7 sits at column 1 of the second row.
     */
    private static int slotsPerBlock = 12;
    private static int blockWidth = 6;

    /**
     * finishAction applies the local plot change for modes 0 and 1 only while this is -1. Item use
     * in onMenuAction case 6 stores the item id here, so that path leaves the plot to the server's
     * answer.
     */
    public static int pendingSlot = -1;
    /**
     * Keyboard selection among plots while inspecting. -1 means no selection and hides the
     * blinking pointer over a plot.
     */
    private static int selectedIndex = -1;
    private int tickCount;
    private long lastSaveTime;
    private long lastTickTime;
    /**
     * Counts update calls between random animal status bubbles. It is static, so it keeps its
     * count across farm visits.
     */
    private static int idleCounter = 0;
    /**
     * update adds 2 to animIndex before each read, so only the even columns are used. For row m it
     * reads the entries at 2, 4, 6, 8 and 0, which gives 2m, 2m, 2m+1, 2m+1 and 2m; row 1 plays 2,
     * 2, 3, 3, 2 in turn.
     */
    private static final byte[][] animTable = new byte[][]{
            {0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            {2, 2, 2, 2, 2, 3, 3, 3, 3, 3},
            {4, 4, 4, 4, 4, 5, 5, 5, 5, 5},
            {6, 6, 6, 6, 6, 7, 7, 7, 7, 7},
            {8, 8, 8, 8, 8, 9, 9, 9, 9, 9}};

    private static MenuItem cursorMenu;
    private static MenuItem defaultMenu;
    private static MenuItem harvestMenu;
    private static MenuItem plantMenu;

    private static MenuItem treatMenu;

    private static MenuItem nextMenu;
    public Vector menuItems = new Vector();
    /**
     * True from startHarvestMode until onMenuSelect case 5. While it is set, a tap selects plots
     * instead of running the action menu.
     */
    private boolean inspectMode = false;
    /**
     * Set by onMenuAction case 9. It picks which plots inspect mode may select and lets
     * runNextAction continue the walk.
     */
    private boolean harvestMode = false;
    /**
     * -1 outside inspect mode. walkToNextCell and the arrival handling in updateInput act only
     * while it differs from -1.
     */
    public static int editSlot = -1;
    Animal selectedAnimal;
    /**
     * Start of the current tool swing, in tenths of a second. -1 until the player first stands
     * idle after setMode, and finishAction resets it to -1.
     */
    private long lastActionTime = -1L;
    /**
     * Set while a pointer press is held on a tile of value 51. It suppresses updateCursor so that
     * the press keeps the cursor.
     */
    public static boolean dragging = false;
    /**
     * Set when a walk starts. updateInput clears it on the first frame the player stands idle at
     * its target.
     */
    private boolean moving;
    /**
     * Plots queued for inspect-mode visits, as Points whose index is the plot index. The head is
     * the current walk target and is removed only when the player arrives there.
     */
    private Vector selectedCells = new Vector();
    /**
     * Remembers that the current press began on a tile of value 51, so that only such a press is
     * handled on release.
     */
    private boolean pressedCell = false;
    /**
     * Runs 0..7, and paintWorld adds blinkFrame / 2 pixels to the pointer's y, so the pointer bobs
     * 0 to 3 pixels.
     */
    private int blinkFrame = 0;

    public static byte regionType;
    public static byte regionLevel;

    /**
     * Consumed by loadFarm, which rebuilds only when the flag is true and then sets it back to
     * true. A false passed to setRefresh therefore skips just one rebuild.
     */
    private boolean needRefresh = true;
    /**
     * Position in animals for the care pass. Case 10 resumes from here, case 9 of onMenuSelect
     * moves past the current animal, and case 8 resets it.
     */
    private int animalIndex = 0;

    /**
     * Creates the scene lazily on first use. Later calls return the same object.
     */
    public static FarmScene getInstance() {
        if (instance == null) {
            instance = new FarmScene();
        }
        return instance;
    }

    public final void onEnter() {
        super.onEnter();
    }

    /**
     * cutSprite is the last sprite loaded, so once it is set the images count as loaded and a
     * later call returns at once. Frame sizes are in unscaled pixels multiplied by
     * ScreenScale.scale, and every get runs between load and release, the same order the
     * constructor uses.
     */
    public static void initImages() {
        if (cutSprite != null) {
            return;
        }
        ImageLoader.load(Strings.farmImages);
        buyLandImage = ImageLoader.get("buyLand");
        cutSprite = Sprite.load("cut", 24 * ScreenScale.scale, 24 * ScreenScale.scale);
        viewSprite = Sprite.load("vp", 16 * ScreenScale.scale, 16 * ScreenScale.scale);
        grassImages = new Image[2];
        grassImages[0] = ImageLoader.get("w");
        grassImages[1] = ImageLoader.get("g");
        wgSprite = Sprite.load("wg", 13 * ScreenScale.scale, 9 * ScreenScale.scale);
        mSprite = Sprite.load("m", 27 * ScreenScale.scale, 17 * ScreenScale.scale);
        tcSprite = Sprite.load("tc", 13 * ScreenScale.scale, 13 * ScreenScale.scale);
        focusImage = ImageLoader.get("focus");
        ImageLoader.release();
    }

    /**
     * Recreates the four shared menus each time it is called and makes defaultMenu the active one.
     */
    public final void initMenus() {
        cursorMenu = new MenuItem(Strings.chooseText, 0);
        defaultMenu = new MenuItem(Strings.menuText, 7);
        harvestMenu = new MenuItem(null, 2);
        plantMenu = new MenuItem(null, 3);
        activeMenu = defaultMenu;
    }

    /**
     * The slot lists are created first because other code indexes slotLists[0] and slotLists[1]
     * directly. The coin image and iB sprite come from their own load/release pair before
     * initImages runs its own.
     */
    public FarmScene() {
        slotLists[0] = new Vector();
        slotLists[1] = new Vector();

        initMenus();
        ImageLoader.load(Strings.farmImages);
        coinImage = ImageLoader.get("coin");
        iBSprite = Sprite.load("iB", 9 * ScreenScale.scale, 13 * ScreenScale.scale);
        ImageLoader.release();
        addDefaultMenu();
        initImages();
        treatMenu = new MenuItem(Strings.doneText, 8);
        nextMenu = new MenuItem(Strings.nextText, 9);
    }

    /**
     * Lists only items of group 5 whose kind is 4 or 101, each bound to a GiveItemAction for that
     * item.
     */
    private void showPlaceMenu() {
        Vector entries = new Vector();
        for (int i = 0; i < items.size(); i++) {
            InventoryItem item = (InventoryItem) items.elementAt(i);
            ItemDef def = findItemType(item.id);
            if (def.group == 5 && (def.kind == 4 || def.kind == 101)) {
                entries.addElement(new ItemEntry(this, def.name, new GiveItemAction(this, item), def));
            }
        }
        // Menu width is one scaled tile, widened by a third on scaled screens. A tile of 24 at
        // scale 2 gives 48, and then 48 + 16 = 64.
        int w = FarmMap.tileSize * ScreenScale.scale;
        if (GameUi.scaled) {
            w += w / 3;
        }
        GameUi.menuBox.show(entries, GameUi.menuFont, w, w);
    }

    /**
     * Appends the back and navigate entries. It does not clear menuItems, so each call adds two
     * more.
     */
    private void addDefaultMenu() {
        menuItems.addElement(Assets.get().backItem);
        MenuItem item = new MenuItem(Strings.navigateText, 20);
        menuItems.addElement(item);
    }

    /**
     * Each entry shows the seed name with its count in brackets and carries action 7 together with
     * the seed's index in seeds.
     */
    private void showSeedSelect() {
        Vector entries = new Vector();
        for (int i = 0; i < seeds.size(); i++) {
            InventoryItem item = (InventoryItem) seeds.elementAt(i);
            entries.addElement(new SeedInfoEntry(this, item.name + "(" + item.count + ")",
                    7, i, item));
        }
        int w = FarmMap.tileSize * ScreenScale.scale;
        if (GameUi.scaled) {
            w += w / 3;
        }
        GameUi.menuBox.show(entries, GameUi.menuFont, w, w);
    }

    /**
     * Chooses what a tap on the cursor cell does: buy land, harvest, the seed menu, or plot care
     * through handleSlotTap.
     */
    private void onCellTapped() {
        int index;
        // the cell right after the last plot is the "buy land" cell
        if ((index = findSlotIndex(cursorCell.col, cursorCell.row)) - plots.size() == 0) {
            GameUi.closeMenu();
            Server.get().enterFarm(ownerId);
            return;
        }
        // A cursor off every block gives -1, and a free position past the buy-land cell gives an
        // index beyond plots, so both are ignored.
        if (index < 0 || index >= plots.size()) {
            return;
        }
        Plot slot = (Plot) plots.elementAt(index);
        // Stage 5 is the stage refreshSlot caps growth at and update sets when the grow time has
        // passed, so the plot is ready to harvest.
        if (slot.stage == 5) {
            harvestSlot();
            return;
        }
        // The seed menu opens only for an empty plot holding stateCodes[1]. Any other empty or
        // dead plot falls through to handleSlotTap.
        if (slot.cropId == -1 && slot.cell == stateCodes[1]) {
            if (seeds.size() == 0) {
                GameUi.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft h\u1ea1t gi\u1ed1ng, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
                return;
            }
            // While a tool animation runs, the seed menu is not opened at all rather than queued.
            if (mode != -1) {
                return;
            }
            Vector entries = new Vector();
            for (int i = 0; i < seeds.size(); i++) {
                InventoryItem item = (InventoryItem) seeds.elementAt(i);
                // Entries carry action 5, which onMenuAction handles by planting that seed on the
                // cursor plot.
                entries.addElement(new CropInfoEntry(this, item.name + "(" + item.count + ")",
                        5, i, item));
            }
            int w = FarmMap.tileSize * ScreenScale.scale;
            if (GameUi.scaled) {
                w += w / 3;
            }
            GameUi.menuBox.show(entries, GameUi.menuFont, w, w);
            return;
        }

        handleSlotTap(slot);
    }

    /**
     * Offers the two choices with ids 51 and 52, which onMenuSelect maps to useTool with argument
     * 1 or 2, plus a back entry.
     */
    public static void showConfirm(String msg) {
        Vector entries = new Vector();
        entries.addElement(new MenuItem(Strings.choiceOneText, 51));
        entries.addElement(new MenuItem(Strings.choiceTwoText, 52));
        entries.addElement(GameUi.backItem);
        GameUi.showPrompt(msg, entries);
    }

    /**
     * While a tool action is animating (mode != -1), actions wait in queuedActions. finishAction
     * then drains them one at a time through runNextAction.
     */
    private void runOrQueue(PendingAction action) {
        if (mode != -1) {
            queuedActions.addElement(action);
        } else {
            action.run();
        }
    }

    /**
     * Uses the first item whose kind is 0 and whose group equals itemType, then queues a
     * PlotItemAction for the slot, or runs it now when idle. It returns whether such an item
     * existed so that callers can tell whether work was queued.
     */
    private boolean applyItemToSlot(int index, int itemType) {
        boolean found = false;
        for (int i = 0; i < items.size(); i++) {
            InventoryItem item = (InventoryItem) items.elementAt(i);
            ItemDef def;
            if ((def = findItemType(item.id)).kind == 0 && def.group == itemType) {
                runOrQueue(new PlotItemAction(this, def, index));
                found = true;
                break;
            }
        }
        if (!found) {
            GameUi.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft thu\u1ed1c di\u1ec7t c\u1ecf, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
        }
        return found;
    }

    /**
     * Checks run in order. A planted, living plot holding 36, the value refreshSlot writes for a
     * sick plot, queues a cure first. An empty or dead plot queues the plain plot action and stops
     * there.
     */
    private void handleSlotTap(Plot plot) {
        if (plot.cropId != -1 && plot.stage < 6 && plot.cell == 36) {
            runOrQueue(new CurePlotAction(this));
        }
        if (plot.cropId == -1 || plot.stage >= 6) {
            runOrQueue(new PlotAction(this, plot));
        }
        if (plot.cropId == -1 || plot.stage >= 6) {
            return;
        }
        int target;
        // The cursor plot is looked up again because the care requests need its index. Nothing
        // more happens without a plot there or with an empty item list.
        if ((target = findSlotIndex(cursorCell.col, cursorCell.row)) >= plots.size() || items.size() == 0) {
            return;
        }
        // Water takes an item of group 7 and fertilizer one of group 3. Both may be queued on the
        // same tap.
        if (plot.needWater) {
            applyItemToSlot(target, 7);
        }
        if (plot.needFertilizer) {
            applyItemToSlot(target, 3);
        }
        // Fertility below 50 sends the first group-2 item straight to the server without an
        // animation, and then stops without showing the item menu.
        if (plot.fertility < 50) {
            boolean found = false;
            for (int i = 0; i < items.size(); i++) {
                InventoryItem item = (InventoryItem) items.elementAt(i);
                ItemDef def;
                if ((def = findItemType(item.id)).group == 2) {
                    Server.get().applyItem(ownerId, target, def.id);
                    found = true;
                    break;
                }
            }
            if (!found) {
                GameUi.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft ph\u00e2n b\u00f3n, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
            }
            return;
        }
        if (mode != -1) {
            return;
        }
        // The menu offers clearing the plot first, then every kind-0 item with its count. Those
        // entries carry action 6 and the item's index in items.
        Vector entries = new Vector();
        entries.addElement(new TitledAction(this, Strings.plotActionText, new ClearPlotAction(this, plot)));
        for (int i = 0; i < items.size(); i++) {
            InventoryItem item = (InventoryItem) items.elementAt(i);
            ItemDef def;
            if ((def = findItemType(item.id)).kind == 0) {
                String label = def.name + "(" + item.count + ")";
                entries.addElement(new ItemEntry(this, label, 6, i, def));
            }
        }
        int w = FarmMap.tileSize * ScreenScale.scale;
        if (GameUi.scaled) {
            w += w / 3;
        }
        GameUi.menuBox.show(entries, GameUi.menuFont, w, w);
    }

    /**
     * Dispatches the action ids carried by menu entries. data is the index into the list the entry
     * was built from, so a data value outside that list matches no loop iteration and does
     * nothing.
     */
    public final void onMenuAction(int action, int data) {
        switch (action) {
            case 1:
                setMode((byte) 1, pendingSlot);
                return;
            case 2:
                if (FarmMap.selected != null) {
                    GameUi.hideMenu();
                    Server.get().harvestAnimal(ownerId, ((Walker) FarmMap.selected).instanceId);
                }
                return;
            case 3:
                if (FarmMap.selected != null) {
                    // The category picks the float list giveItem uses: category 1 uses
                    // slotLists[0] and any other category slotLists[1], the same split as the
                    // counts in onMenuSelect case 2.
                    Animal pet = findAnimal(((Walker) FarmMap.selected).instanceId);
                    AnimalDef animalDef = GameData.animalDef(pet.typeId);

                    for (int i = 0; i < items.size(); i++) {
                        if (data == i) {
                            InventoryItem item = (InventoryItem) items.elementAt(i);
                            giveItem(item, animalDef.category == 1 ? 0 : 1);
                            break;
                        }
                    }
                    return;
                }
                return;
            case 4:
                if (FarmMap.selected != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (data == i) {
                            InventoryItem item = (InventoryItem) items.elementAt(i);
                            feedAnimal(findItemType(item.id), item.id, (Animal) FarmMap.selected);
                        }
                    }
                }
                return;
            case 5:
                for (int i = 0; i < seeds.size(); i++) {
                    if (i == data) {
                        int target;
                        // The cursor plot is looked up inside the loop. A cursor off the plots
                        // returns before any seed is planted.
                        if ((target = findSlotIndex(cursorCell.col, cursorCell.row)) >= plots.size()) {
                            return;
                        }
                        plantSeed(i, target);
                    }
                }
                return;
            case 6:
                for (int i = 0; i < items.size(); i++) {
                    if (i == data) {
                        InventoryItem item = (InventoryItem) items.elementAt(i);
                        if (item.count > 0) {
                            int target;
                            if ((target = findSlotIndex(cursorCell.col, cursorCell.row)) < plots.size() && items.size() != 0) {
                                ItemDef def = findItemType(item.id);
                                byte kind;
                                // Group 7 items play animation row 3. Other groups use their group
                                // number as the row, which setMode stores as mode.
                                if ((kind = def.group) == 7) {
                                    kind = 3;
                                }
                                // The item id becomes pendingSlot, so finishAction leaves the plot
                                // alone and waits for the server's reply to applyItem.
                                setMode(kind, def.id);
                                Server.get().applyItem(ownerId, target, def.id);
                            }
                        } else {
                            GameUi.showMessage(Strings.outOfText + item.name);
                        }
                    }
                }
                return;
            case 7:
                startHarvestMode(data);
                return;
            case 8:
                showSeedSelect();
                return;
            case 9:
                harvestMode = true;
                startHarvestMode(0);
                return;
            case 10:
                // Scans from animalIndex for the first animal with statusFlags[1], statusFlags[0]
                // or health below 50, in that order of checks. It focuses the camera there and
                // puts up the treatment and next menus. animalIndex is left on that animal, so a
                // later call of case 10 checks it again.
                busy = true;
                for (int i = animalIndex; i < animals.size(); i++) {
                    Animal animal = (Animal) animals.elementAt(i);
                    boolean found = false;
                    if (animal.statusFlags[1]) {
                        FarmMap.selected = animal;
                        Camera.get().moveTo(animal.pixelX * ScreenScale.scale, animal.pixelY * ScreenScale.scale);
                        Camera.followed = true;
                        actionMenu = new MenuItem("Tr\u1ecb b\u1ec7nh", new CureTask(this, animal));
                        activeMenu = treatMenu;
                        rightMenu = nextMenu;
                        found = true;
                    } else if (animal.statusFlags[0]) {
                        FarmMap.selected = animal;
                        Camera.get().moveTo(animal.pixelX * ScreenScale.scale, animal.pixelY * ScreenScale.scale);
                        Camera.followed = true;
                        actionMenu = new MenuItem("Tr\u1ecb b\u1ec7nh", new FluCureTask(this, animal));
                        activeMenu = treatMenu;
                        rightMenu = nextMenu;
                        found = true;
                    } else if (animal.health < 50) {
                        FarmMap.selected = animal;
                        Camera.get().moveTo(animal.pixelX * ScreenScale.scale, animal.pixelY * ScreenScale.scale);
                        Camera.followed = true;
                        actionMenu = new MenuItem("Thu\u1ed1c b\u1ed5", new TonicTask(this, animal));
                        activeMenu = treatMenu;
                        rightMenu = nextMenu;
                        found = true;
                    }
                    if (found) {
                        return;
                    }
                    animalIndex++;
                }
                // Nothing left to treat, so the pass ends through the same reset as onMenuSelect
                // case 8.
                onMenuSelect(8, -1);
                GameUi.showMessage("Kh\u00f4ng c\u00f3 v\u1eadt nu\u00f4i n\u00e0o b\u1ecb b\u1ec7nh");
                return;
            case 20:
                GameUi.closeMenu();
                Navigator.get().goTo(8);
                return;
        }
    }

    /**
     * Enters inspect mode with the keyboard selection on plot 0 and a done menu with id 5, which
     * onMenuSelect case 5 uses to leave it again. The camera follows and the action menu is
     * hidden.
     */
    private void startHarvestMode(int slotIndex) {
        selectedIndex = 0;
        activeMenu = new MenuItem(Strings.doneText, 5);
        rightMenu = null;
        Camera.followed = true;
        actionMenu = null;
        inspectMode = true;
        editSlot = slotIndex;
    }

    /**
     * Goes through runOrQueue, so the feeding waits its turn behind any running tool action.
     */
    private void feedAnimal(ItemDef def, short itemId, Animal animal) {
        System.out.println("setActionAnimal");
        runOrQueue(new AnimalActionTask(this, def, itemId, animal));
    }

    /**
     * Launches up to three floating items from above the player. The number is limited by the
     * items not already in flight in slotLists[slotGroup]: a count of 5 with 3 in flight launches
     * 2, and a count of 10 with none launches 3.
     */
    protected final void giveItem(InventoryItem item, int slotGroup) {
        // Drift direction follows facing: +1 for facing 0 and -1 otherwise. It is multiplied into
        // each item's dx.
        int dir = GameMidlet.player.facing == 0 ? 1 : -1;
        int size = slotLists[slotGroup].size();
        if (item.count - size > 0) {
            for (int i = 0; i < 3 && i < item.count - size; i++) {
                FloatItem fItem = new FloatItem(GameMidlet.player.pixelX, GameMidlet.player.pixelY - 40);
                ItemDef def = findItemType(item.id);
                fItem.id = item.id;
                fItem.kind = 2;
                fItem.level = 2;
                fItem.dy = -(4 + Util.random(3));
                fItem.dx = dir * (2 + Util.random(3));
                fItem.target = GameMidlet.player.pixelY - 20 + Util.random(4) * 5;
                // A kind-4 item launched while the cell 23 pixels below the player holds 14 gets a
                // landing height of 50 to 99 and drifts at most 2 pixels per step.
                if (def.kind == 4) {
                    int cellIdx = FarmMap.cellIndex(GameMidlet.player.pixelX, GameMidlet.player.pixelY + 23);
                    if (FarmMap.cells[cellIdx] == 14) {
                        fItem.target = 50 + Util.random(50);
                        fItem.dx = dir * Util.random(3);
                    }
                }
                fItem.updater = new FloatUpdater(this, fItem);
                slotLists[slotGroup].addElement(fItem);
                FarmMap.floats.addElement(fItem);
            }
        } else {
            GameUi.showMessage(Strings.notEnoughText);
        }
    }

    /**
     * Shows the signed coin change over a plot or, when slot is null, over the animal. Going from
     * 100 to 130 shows "+30", while a drop such as 130 to 100 shows "-30" because the number keeps
     * its own sign.
     */
    public static void showCoinGain(int before, int after, Plot slot, Animal animal) {
        if (before == after) {
            return;
        }
        String prefix = "";
        if (after - before > 0) {
            prefix = prefix + "+";
        }
        int x;
        int y;
        if (slot != null) {
            // Plot text is centred on the tile and starts half a tile above its top edge. Animal
            // text starts 30 pixels above the animal.
            x = slot.col * FarmMap.tileSize + FarmMap.tileSize / 2;
            y = slot.row * FarmMap.tileSize - FarmMap.tileSize / 2;
        } else {
            x = animal.pixelX;
            y = animal.pixelY - 30;
        }
        GameUi.showFloatText(prefix + (after - before), x, y, -1, 0, -1);
    }

    /**
     * The owner's harvest goes to the server at once. A visitor's take is checked and marked
     * locally first, as the comment inside explains.
     */
    private void harvestSlot() {
        int slotIndex = findSlotIndex(cursorCell.col, cursorCell.row);
        Plot slot = (Plot) plots.elementAt(slotIndex);
        // A visitor may take from a plot only while its health is below 20. Setting it to 20 marks
        // the plot as taken locally. With deferTakes above zero the harvest is deferred to
        // pendingActions and sent when leaving the farm.
        if (GameMidlet.player.instanceId != ownerId) {
            Flags.visiting = true;
            if (slot.health >= 20) {
                GameUi.showMessage(Strings.alreadyTakenText);
                return;
            }
            slot.health = 20;
            GameUi.showFloatText(Strings.stealText, slot.col * FarmMap.tileSize + 11, slot.row * FarmMap.tileSize, -1, 1, -1);
            if (Flags.deferTakes > 0) {
                if (pendingActions == null) {
                    pendingActions = new Vector();
                }
                pendingActions.addElement(new PendingHarvestAction(this, slotIndex));
                return;
            }
        }
        Server.get().harvestPlot(ownerId, slotIndex);
    }

    /**
     * Sends the planting request only. The local plot and seed count change later in
     * plantSeedOnSlot.
     */
    private static void plantSeed(int seedIndex, int targetIndex) {
        if (GameUi.tutorialOn) {
            HelpPanel.reset();
        }
        InventoryItem item = (InventoryItem) seeds.elementAt(seedIndex);
        Server.get().plant(ownerId, targetIndex, item.id);
    }

    /**
     * Linear search over every block position. Slot s of block b lies at column offset s % 6 and
     * row offset s / 6, so block 1, slot 7 is one column right and one row down from origin 1 and
     * returns 19. Indices past plots.size() are returned too, so callers compare against it.
     */
    private int findSlotIndex(int col, int row) {
        for (int b = 0; b < plotOrigins.length; ++b) {
            for (int s = 0; s < slotsPerBlock; ++s) {
                int tileCol = plotOrigins[b].col + s % blockWidth;
                int tileRow = plotOrigins[b].row + s / blockWidth;
                if (col == tileCol && row == tileRow) {
                    return b * slotsPerBlock + s;
                }
            }
        }
        return -1;
    }

    /**
     * Mode 4 aims at the selected entity's tile and every other mode at the cursor cell. The
     * player's target is the tile's left edge at its vertical centre, moved one tile right when
     * facing left so that the player stands beside the tile.
     */
    private void setMode(byte mode, int slot) {
        pendingSlot = slot;
        this.mode = mode;
        // The player's own mode and cursors are cleared so that update can notice when it stands
        // idle and start the swing.
        GameMidlet.player.mode = -1;
        GameMidlet.player.cursorA = -1;
        GameMidlet.player.cursorB = -1;
        if (this.mode == 4) {
            targetCell = new Point(FarmMap.selected.pixelX / FarmMap.tileSize, FarmMap.selected.pixelY / FarmMap.tileSize);
        } else {
            targetCell = new Point(cursorCell.col, cursorCell.row);
        }
        GameMidlet.player.targetY = targetCell.row * FarmMap.tileSize + FarmMap.tileSize / 2;
        GameMidlet.player.targetX = targetCell.col * FarmMap.tileSize;
        if (GameMidlet.player.facing == Walker.DIR_LEFT) {
            GameMidlet.player.targetX += FarmMap.tileSize;
        }
    }

    /**
     * Walks every position of every block. Positions holding a plot become tile 51 and get the
     * plot's coordinates and cell state. The first free position also gets the buy-land marker.
     * Each later free position is set to 4 until one holding stateCodes[0] ends the layout.
     */
    private void layoutSlots() {
        for (int b = 0; b < plotOrigins.length; ++b) {
            for (int s = 0; s < slotsPerBlock; ++s) {
                int tileCol = plotOrigins[b].col + s % blockWidth;
                int tileRow = plotOrigins[b].row + s / blockWidth;
                if (b * slotsPerBlock + s < plots.size()) {
                    FarmMap.setTile(tileCol, tileRow, (byte) 51);
                    Plot plot = (Plot) plots.elementAt(b * slotsPerBlock + s);
                    plot.col = tileCol;
                    plot.row = tileRow;
                    plot.pixelX = tileCol * FarmMap.tileSize + FarmMap.tileSize / 2;
                    // Plot pixels are the tile's horizontal centre and 18 pixels below its top
                    // edge, the anchor used when overlays are sorted and drawn.
                    plot.pixelY = tileRow * FarmMap.tileSize + 18;
                    refreshSlot(b * slotsPerBlock + s);
                    FarmMap.overlays.addElement(plot);
                } else {
                    if (b * slotsPerBlock + s == plots.size()) {
                        FarmMap.overlays.addElement(new Marker(-3, tileCol * FarmMap.tileSize + 20, tileRow * FarmMap.tileSize + 20, buyLandImage.getWidth()));
                        FarmMap.setTile(tileCol, tileRow, (byte) 51);
                        FarmMap.sortOverlays(FarmMap.overlays);
                    }
                    // The cells are sorted before the early return, so overlays added so far are
                    // in draw order even when the layout stops midway.
                    if (FarmMap.cells[tileRow * FarmMap.columns + tileCol] == stateCodes[0]) {
                        FarmMap.sortOverlays(FarmMap.overlays);
                        return;
                    }
                    FarmMap.cells[tileRow * FarmMap.columns + tileCol] = 4;
                }
            }
        }
        FarmMap.sortOverlays(FarmMap.overlays);
    }

    /**
     * Called once per frame. Advances the tool animation, the periodic refresh, the cursor, the
     * start of each swing, the animal status bubbles and the crop growth clock.
     */
    public final void update() {
        animIndex += 2;
        if (animIndex >= 10) {
            animIndex = 0;
        }
        if (mode != -1) {
            animFrame = animTable[mode][animIndex];
            // The action ends on the eleventh frame the counter moves through, when tickCount
            // passes 10.
            if (++tickCount > 10) {
                tickCount = 0;
                finishAction();
            }
        }

        // In scenes 24 and 53 the farm is refreshed once at least 301 whole seconds have passed
        // since the last save, because the integer seconds must exceed 300.
        if ((FarmMap.sceneId == 24 || FarmMap.sceneId == 53) && (System.currentTimeMillis() - lastSaveTime) / 1000L > 300L) {
            lastSaveTime = System.currentTimeMillis();
            setRefresh(ownerId, true);
        }

        GameUi.view.update();
        if (!busy && !dragging && editSlot == -1) {
            updateCursor();
        }

        // The swing starts once per action, on the first frame the player stands idle after
        // setMode. The player turns toward the target column.
        if (mode != -1 && lastActionTime == -1L && GameMidlet.player.actionState == 0) {
            lastActionTime = System.currentTimeMillis() / 100L;
            int slotIndex = -1;
            if (targetCell != null) {
                slotIndex = findSlotIndex(targetCell.col, targetCell.row);
            }
            // Mode 4 targets an entity rather than a plot, so it uses a dummy slot index to avoid
            // the immediate finish below.
            if (mode == 4) {
                slotIndex = 0;
            }
            if (targetCell.col * FarmMap.tileSize < GameMidlet.player.pixelX) {
                GameMidlet.player.facing = Walker.DIR_LEFT;
            } else {
                GameMidlet.player.facing = 0;
            }
            GameMidlet.player.lastFacing = GameMidlet.player.facing;
            if (selectedAnimal != null) {
                selectedAnimal.busyFlag = false;
                selectedAnimal = null;
            }
            // A target off every plot ends the action at once. Otherwise a kind -2 marker shows
            // the tool 10 pixels in front of the player, or 15 in mode 0 and 3 pixels higher,
            // until finishAction removes it.
            if (slotIndex == -1) {
                finishAction();
            } else {
                Entity icon = new Marker(-2, GameMidlet.player.pixelX, GameMidlet.player.pixelY - 5, FarmScene.cutSprite.frameWidth);
                FarmMap.overlays.addElement(icon);
                int iconX = 0;
                if (mode == 0) {
                    iconX = 5;
                    icon.pixelY = GameMidlet.player.pixelY - 8;
                }
                if (GameMidlet.player.facing == 0) {
                    icon.pixelX = GameMidlet.player.pixelX + 10 + iconX;
                } else {
                    icon.pixelX = GameMidlet.player.pixelX - 10 - iconX;
                }
            }
        }

        // In modes 0 to 2 the player alternates between action states 0 and 6 once more than two
        // tenths have passed, which is about every 0.3 seconds.
        if (lastActionTime != -1L
                && (mode == 1 || mode == 0 || mode == 2)
                && System.currentTimeMillis() / 100L - lastActionTime > 2L) {
            lastActionTime = System.currentTimeMillis() / 100L;
            if (GameMidlet.player.actionState == 6) {
                GameMidlet.player.setAction((byte) 0);
            } else {
                GameMidlet.player.setAction((byte) 6);
            }
        }
        // Every 251 frames in scenes 24 and 53 one random animal shows its flu, diarrhoea, sleepy
        // and weak states, joined with ", ". Nothing is shown when it has none.
        if ((FarmMap.sceneId == 24 || FarmMap.sceneId == 53) && animals.size() > 0 && ++idleCounter > 250) {
            idleCounter = 0;
            int idx = Util.random(animals.size());
            Animal animal = (Animal) animals.elementAt(idx);
            String status = "";
            if (animal.statusFlags[0]) {
                status = status + Strings.fluStatus;
            }
            if (animal.statusFlags[1]) {
                if (!status.equals("")) {
                    status = status + ", ";
                }
                status = status + Strings.diarrheaStatus;
            }
            if (animal.sleepy) {
                if (!status.equals("")) {
                    status = status + ", ";
                }
                status = status + Strings.sleepyStatus;
            }
            if (animal.health < 20) {
                if (!status.equals("")) {
                    status = status + ", ";
                }
                status = status + Strings.weakStatus;
            }
            if (!status.equals("")) {
                animal.bubble = new Bubble(25, status, (byte) 0);
                animal.bubble.place(animal.pixelX, animal.pixelY - 45);
            }
        }
        // Compares whole seconds, so this fires when the second changes, even if less than a full
        // second has passed.
        if (System.currentTimeMillis() / 1000L - lastTickTime / 1000L >= 1L) {
            lastTickTime = System.currentTimeMillis();
            for (int i = 0; i < plots.size(); i++) {
                Plot plot = (Plot) plots.elementAt(i);
                if (plot.cropId != -1 && plot.stage < 5) {
                    plot.age += 1L;
                    SeedDef def = GameData.seedDef(plot.cropId);
                    // age counts seconds, so a crop with growHours 2 becomes ready after 7200
                    // ticks. Dead or ripe plots do not age.
                    long remaining = def.growHours * 60 * 60 - plot.age;
                    if (remaining <= 0L) {
                        plot.stage = 5;
                    }
                }
            }
        }
    }

    /**
     * Ends the current tool action. It clears the tool markers, applies the plot change for modes
     * 0 and 1, resets the player and mode, and hands control to runNextAction.
     */
    private void finishAction() {
        for (int i = 0; i < FarmMap.overlays.size(); i++) {
            Marker icon = (Marker) FarmMap.overlays.elementAt(i);
            if (icon.kind == -2) {
                FarmMap.overlays.removeElementAt(i);
                if (i > 0) {
                    --i;
                }
            }
        }

        lastActionTime = -1L;
        int target = -1;
        if (targetCell != null) {
            int col = targetCell.col;
            int row = targetCell.row;

            // The plot is found by its stored col and row rather than by findSlotIndex, so only
            // cells that layoutSlots gave a plot can match.
            for (int i = 0; i < plots.size(); i++) {
                Plot slotAt = (Plot) plots.elementAt(i);
                if (slotAt.col == col && slotAt.row == row) {
                    target = i;
                    break;
                }
            }
        }
        if (target == -1) {
            mode = -1;
            GameMidlet.player.actionState = 0;
            GameMidlet.player.mode = 0;
            runNextAction();
        } else {
            if (pendingSlot == -1) {
                Plot slot = (Plot) plots.elementAt(target);
                switch (mode) {
                    // Mode 0 turns the plot back into an empty stateCodes[1] cell at stage 0. The
                    // server is told to clear it only if a crop was there.
                    case 0:
                        slot.cell = stateCodes[1];
                        slot.stage = 0;
                        FarmMap.cells[slot.row * FarmMap.columns + slot.col] = slot.cell;
                        if (slot.cropId != -1) {
                            Server.get().plant(FarmScene.ownerId, target, -1);
                        }
                        slot.cropId = -1;
                        if (GameUi.tutorialOn) {
                            HelpPanel.reset();
                        }
                        break;
                    case 1:
                        // Mode 1 marks the plot healthy, writes stateCodes[4] and reports item 100
                        // for the plot to the server.
                        slot.cell = stateCodes[4];
                        slot.sick = false;
                        FarmMap.cells[slot.row * FarmMap.columns + slot.col] = slot.cell;
                        Server.get().applyItem(FarmScene.ownerId, target, 100);
                        break;
                    default:
                        break;
                }
            }
            pendingSlot = -1;
            targetCell = null;
            mode = -1;
            GameMidlet.player.mode = 0;
            GameMidlet.player.actionState = 0;
            runNextAction();
        }
    }

    /**
     * Chooses what follows a finished action: the animal-care pass while busy, else the next
     * queued action, else the next inspected cell in crop-care mode.
     */
    private void runNextAction() {
        if (busy) {
            onMenuAction(10, -1);
            return;
        }
        if (queuedActions.size() > 0) {
            PendingAction action = (PendingAction) queuedActions.elementAt(0);
            // The action runs before it is removed, and removal is by identity, so an action
            // queued during run stays behind it.
            action.run();
            queuedActions.removeElement(action);
        } else if (harvestMode) {
            walkToNextCell();
        }
    }

    /**
     * Puts the cursor on the tile 23 pixels in front of the player at the player's row. For
     * example pixelX 100 facing right with 24-pixel tiles gives column 5. It also picks the action
     * menu that matches what is in front.
     */
    private void updateCursor() {
        int facingX;
        if (FarmMap.sceneId == 25) {
            return;
        }
        if (GameMidlet.player.facing == Walker.DIR_LEFT) {
            facingX = GameMidlet.player.pixelX - 23;
        } else {
            facingX = GameMidlet.player.pixelX + 23;
        }
        int col = facingX / FarmMap.tileSize;
        int row = GameMidlet.player.pixelY / FarmMap.tileSize;
        short floor = FarmMap.floor[row * FarmMap.columns + col];
        int slotIdx = findSlotIndex(col, row);
        // The test accepts every index up to plots.size(), which includes -1 and the buy-land
        // index, so every tile of value 51 becomes the cursor.
        if (floor == 51 && slotIdx <= plots.size()) {
            cursorCell.col = col;
            cursorCell.row = row;
            if (mode == 0 || mode == 1) {
                actionMenu = null;
            } else {
                actionMenu = cursorMenu;
            }
            return;
        }
        // Off the plots, any cursor or plant menu is withdrawn and the cursor is parked at -1,
        // which paintWorld reads as hidden.
        if (actionMenu == cursorMenu || actionMenu == plantMenu) {
            actionMenu = null;
        }
        cursorCell.col = -1;
        cursorCell.row = -1;
        if (FarmMap.selected == null && actionMenu == harvestMenu) {
            actionMenu = null;
            rightMenu = null;
        }
        if (FarmMap.selected == null) {
            int farmCell = FarmMap.cellIndex(GameMidlet.player.pixelX + 12, GameMidlet.player.pixelY);
            int cropCell = FarmMap.cellIndex(GameMidlet.player.pixelX, GameMidlet.player.pixelY + 12);
            boolean showPlant;
            // With nothing selected, the plant menu appears when the cell 12 pixels right holds
            // 100 while facing 0, or when the cell 12 pixels below holds 14.
            if ((FarmMap.cells[farmCell] == 100 && GameMidlet.player.facing == 0) || FarmMap.cells[cropCell] == 14) {
                actionMenu = plantMenu;
                showPlant = true;
            } else {
                actionMenu = null;
                showPlant = false;
            }
            if (showPlant) {
                return;
            }
        }
        // A selected entity with no other action menu gets the harvest menu, and the feed menu on
        // the right if that slot is empty.
        if (FarmMap.selected != null && actionMenu == null) {
            if (rightMenu == null) {
                rightMenu = FarmMap.feedMenu;
            }
            actionMenu = harvestMenu;
        }
    }

    /**
     * Handles, in order, arrival at a walk target, keyboard moves over plots, pointer press and
     * release, and the fire key.
     */
    public final void updateInput() {
        // Fires once when the player has reached its target and stands idle. In edit mode it
        // handles only the first selected cell and removes it, and walkToNextCell then walks to
        // the next one.
        if (moving && GameMidlet.player.actionState == 0 && GameMidlet.player.mode == 0
                && GameMidlet.player.pixelX == GameMidlet.player.targetX
                && GameMidlet.player.pixelY == GameMidlet.player.targetY) {
            moving = false;
            GameMidlet.player.facing = 0;
            updateCursor();
            // No arrival work starts while a tool action runs. Outside inspect mode, arrival
            // simply opens what a tap on the cursor cell would.
            if (mode == -1) {
                if (editSlot != -1) {
                    arrival:
                    if (selectedCells.size() > 0 && editSlot != -1) {
                        Point cell = (Point) selectedCells.elementAt(0);
                        selectedCells.removeElement(cell);
                        Plot slot = (Plot) plots.elementAt(cell.index);
                        slot.selected = false;
                        // The cursor is set from the plot's own pixels, so the queued actions
                        // below aim at the plot just reached.
                        cursorCell.col = slot.pixelX / FarmMap.tileSize;
                        cursorCell.row = slot.pixelY / FarmMap.tileSize;
                        if (harvestMode) {
                            if (slot.stage == 5) {
                                harvestSlot();
                                walkToNextCell();
                            } else {
                                boolean applied = false;
                                if (slot.cropId != -1 && slot.stage < 6 && slot.cell == 36) {
                                    runOrQueue(new ActivateSlot(this, slot));
                                    applied = true;
                                }
                                if (slot.cropId != -1 && slot.stage < 6) {
                                    if (cell.index >= plots.size()) {
                                        // Breaking out of arrival skips the care below.
                                        break arrival;
                                    }
                                    if (slot.needWater && applyItemToSlot(cell.index, 7)) {
                                        applied = true;
                                    }
                                    if (slot.needFertilizer && applyItemToSlot(cell.index, 3)) {
                                        applied = true;
                                    }
                                    if (slot.fertility < 50) {
                                        boolean found = false;
                                        for (int i = 0; i < items.size(); i++) {
                                            InventoryItem item = (InventoryItem) items.elementAt(i);
                                            ItemDef def;
                                            if ((def = findItemType(item.id)).group == 2) {
                                                Server.get().applyItem(ownerId, cell.index, def.id);
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            GameUi.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft ph\u00e2n b\u00f3n, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
                                        }
                                    }
                                }
                                // Only queued care returns through runNextAction, which continues
                                // the walk. When nothing was queued, the walk continues here.
                                // Fertility items go straight to the server and do not count as
                                // queued.
                                if (!applied) {
                                    walkToNextCell();
                                }
                            }
                        } else if (slot.stage == 5) {
                            harvestSlot();
                            walkToNextCell();
                        } else {
                            // Outside harvest mode the plot is tilled and then sown, in that queue
                            // order.
                            runOrQueue(new TillPlotAction(this, slot));
                            runOrQueue(new SowAction(this, cell));
                        }
                    }
                } else {
                    editSlot = -1;
                    onCellTapped();
                }
            }
        }
        if (selectedIndex != -1) {
            // Plots form a 2-by-2 grid of blocks with two rows each. Moving up from a block's
            // second row subtracts 6, and from its first row 18 to reach the block above, so 24
            // goes to 6 while 14 would go to -4 and stays.
            if (GameUi.isKeyDown(2)) {
                GameUi.keyHeld[2] = false;
                int next = selectedIndex;
                if (next / 6 % 2 != 0) {
                    next -= 6;
                } else {
                    next -= 18;
                }
                if (next >= 0) {
                    selectedIndex = next;
                }
            } else if (GameUi.isKeyDown(4)) {
                GameUi.keyHeld[4] = false;
                int next = selectedIndex;
                // From a block's first column, a block on the right side jumps to the last column
                // of its left neighbour: 12 goes to 5 and 18 to 11. On a left-side block the index
                // stays.
                if (next % 6 == 0) {
                    if (next / 12 % 2 == 1) {
                        next -= 7;
                    }
                } else {
                    next--;
                }
                if (next >= 0) {
                    selectedIndex = next;
                }
            } else if (GameUi.isKeyDown(6)) {
                GameUi.keyHeld[6] = false;
                int next = selectedIndex;
                // From a block's last column, a left-side block jumps to its right neighbour: 5
                // goes to 12 and 11 to 18. Any result past the last plot is rejected.
                if (next % 6 == 5) {
                    if (next / 12 % 2 == 0) {
                        next += 7;
                    }
                } else {
                    next++;
                }
                if (next < plots.size()) {
                    selectedIndex = next;
                }
            } else if (GameUi.isKeyDown(8)) {
                GameUi.keyHeld[8] = false;
                int next = selectedIndex;
                // Moving down from a first row adds 6, and from a second row 18 to the block
                // below, so 6 goes to 24 and 18 to 36.
                if (next / 6 % 2 != 0) {
                    next += 18;
                } else {
                    next += 6;
                }
                if (next < plots.size()) {
                    selectedIndex = next;
                }
            } else if (GameUi.isKeyDown(5)) {
                int size = FarmMap.tileSize;
                Plot slotAt = (Plot) plots.elementAt(selectedIndex);
                // Harvest mode takes planted, living plots and any other mode takes empty or dead
                // ones. The selected flag keeps a plot from being queued twice.
                if (slotAt.cropId != -1 && slotAt.stage < 6) {
                    if (harvestMode) {
                        if (!slotAt.selected) {
                            selectedCells.addElement(new Point(slotAt.pixelX / size, slotAt.pixelY / size, selectedIndex));
                        }
                        slotAt.selected = true;
                        walkToNextCell();
                    } else {
                        GameUi.showMessage("H\u00e3y ch\u1ecdn \u00f4 kh\u00f4ng c\u00f3 c\u00e2y ho\u1eb7c c\u00e2y \u0111\u00e3 ch\u1ebft.");
                    }
                } else if (harvestMode) {
                    GameUi.showMessage("\u00f4 n\u00e0y kh\u00f4ng c\u00f3 c\u00e2y.");
                } else {
                    if (!slotAt.selected) {
                        selectedCells.addElement(new Point(slotAt.pixelX / size, slotAt.pixelY / size, selectedIndex));
                    }
                    slotAt.selected = true;
                    walkToNextCell();
                }
            }
            // In input mode 0 the camera centres on the keyboard selection every frame.
            if (GameUi.inputMode == 0) {
                Entity slotAt = (Plot) plots.elementAt(selectedIndex);
                Camera.get().moveTo(slotAt.pixelX, slotAt.pixelY);
            }
        }
        if (GameUi.pointerDown) {
            // Screen coordinates become map coordinates by adding the camera offset and dividing
            // by the scaled tile size. The bounds check skips presses outside the map.
            int px = GameUi.pointerX + Camera.get().offsetX;
            int py = GameUi.pointerY + Camera.get().offsetY;
            int size = FarmMap.tileSize * ScreenScale.scale;
            int cell = py / size * FarmMap.columns + px / size;
            if (cell >= 0 && cell < FarmMap.floor.length) {
                short floor = FarmMap.floor[py / size * FarmMap.columns + px / size];
                if (floor == 51) {
                    pressedCell = true;
                    dragging = true;
                    cursorCell.col = px / size;
                    cursorCell.row = py / size;
                }
            }
        }
        if (pressedCell && GameUi.pointerReleased) {
            pressedCell = false;
            dragging = false;
            int px = GameUi.pointerX + Camera.get().offsetX;
            int py = GameUi.pointerY + Camera.get().offsetY;
            int size = FarmMap.tileSize * ScreenScale.scale;
            // Releasing on the same cell that was pressed runs the current action menu, except in
            // inspect mode, where taps select plots instead.
            if (!inspectMode && actionMenu != null && cursorCell != null
                    && px / size == cursorCell.col && py / size == cursorCell.row) {
                actionMenu.run();
            } else {
                int cell = py / size * FarmMap.columns + px / size;
                if (cell >= 0 && cell < FarmMap.floor.length) {
                    short floor = FarmMap.floor[py / size * FarmMap.columns + px / size];
                    if (floor == 51) {
                        int slotIdx = findSlotIndex(px / size, py / size);
                        Plot slotAt = slotIdx < plots.size() ? (Plot) plots.elementAt(slotIdx) : null;
                        cursorCell.col = px / size;
                        cursorCell.row = py / size;
                        if (inspectMode && slotIdx >= 0 && slotIdx < plots.size()) {
                            selectedIndex = slotIdx;
                            // Tapped plots follow the keyboard rules, except that a ripe plot goes
                            // to the second branch. In harvest mode it is queued, and in other
                            // modes it is queued together with empty and dead plots.
                            if (slotAt.cropId != -1 && slotAt.stage != 5 && slotAt.stage < 6) {
                                GameUi.pointerReleased = false;
                                if (harvestMode) {
                                    if (!slotAt.selected) {
                                        selectedCells.addElement(new Point(px / FarmMap.tileSize, py / FarmMap.tileSize, slotIdx));
                                    }
                                    slotAt.selected = true;
                                    walkToNextCell();
                                } else if (slotAt.stage != 5) {
                                    GameUi.showMessage("H\u00e3y ch\u1ecdn \u00f4 kh\u00f4ng c\u00f3 c\u00e2y ho\u1eb7c c\u00e2y \u0111\u00e3 ch\u1ebft.");
                                }
                            } else {
                                GameUi.pointerReleased = false;
                                if (harvestMode && slotAt.stage != 5) {
                                    GameUi.showMessage("\u00f4 n\u00e0y kh\u00f4ng c\u00f3 c\u00e2y.");
                                } else {
                                    if (!slotAt.selected) {
                                        selectedCells.addElement(new Point(px / FarmMap.tileSize, py / FarmMap.tileSize, slotIdx));
                                    }
                                    slotAt.selected = true;
                                    walkToNextCell();
                                }
                            }
                        } else {
                            // Outside inspect mode the pointer x is moved one tile left and copied
                            // to dragX. moving is set so that the arrival check above opens the
                            // tapped cell once the player stops.
                            GameUi.dragX = GameUi.pointerX -= FarmMap.tileSize;
                            moving = true;
                        }
                    }
                }
            }
        }
        // The fire key runs the active menu only in scenes 24 and 53 and only when no action menu
        // claims it.
        if (GameUi.keyPressed[5] && (FarmMap.sceneId == 24 || FarmMap.sceneId == 53) && activeMenu != null && actionMenu == null) {
            activeMenu.run();
        }
        super.updateInput();
        GameUi.view.refresh();
        // The player is not refreshed while a tool action runs, so the action animation stays in
        // control.
        if (mode == -1) {
            GameMidlet.player.refresh();
        }
    }

    /**
     * Starts the walk to the head of selectedCells, aiming one tile to its left and 12 pixels
     * down. The player's own target is set to where it stands and mode -5 is set, so the view's
     * scrolling moves the player instead. The cell is removed only on arrival.
     */
    private void walkToNextCell() {
        if (selectedCells.size() > 0 && editSlot != -1) {
            moving = true;
            Point cell = (Point) selectedCells.elementAt(0);
            if (GameUi.view.target == null) {
                FarmMap.viewPoint = new Point();
                GameUi.view.init();
            }
            FarmMap.viewPoint.col = cell.col * FarmMap.tileSize - FarmMap.tileSize;
            FarmMap.viewPoint.row = cell.row * FarmMap.tileSize + 12;
            GameMidlet.player.mode = -5;
            GameMidlet.player.cursor = -1;
            GameMidlet.player.targetX = GameMidlet.player.pixelX;
            GameMidlet.player.targetY = GameMidlet.player.pixelY;
            GameUi.view.scrollTo();
        }
    }

    /**
     * While the help panel is shown, the base class's menus and overlays are not drawn over it.
     */
    public final void paint(Graphics g) {
        paintWorld(g);
        if (GameUi.helpPanel == null || !HelpPanel.visible) {
            super.paint(g);
        }
    }

    /**
     * Draws the map layers, then a bobbing pointer over the keyboard-selected plot or else over
     * the cursor cell, then the owner's name, the overlays and the map's own extras.
     */
    public final void paintWorld(Graphics g) {
        GameUi.view.paintBack(g);
        GameUi.view.paintFront(g);
        if (selectedIndex >= 0) {
            if (blinkFrame >= 8) {
                blinkFrame = 0;
            }
            Entity slot = (Plot) plots.elementAt(selectedIndex);
            // The pointer is 24 pixels above the plot's anchor plus the 0 to 3 pixel bob. All
            // coordinates are scaled when drawn.
            g.drawImage(Assets.pointerImage, slot.pixelX * ScreenScale.scale, (slot.pixelY - 24 + blinkFrame / 2) * ScreenScale.scale, 3);
            blinkFrame++;
        } else if (GameUi.inputMode == 0 && cursorCell != null && cursorCell.col != -1 && FarmMap.sceneId != 25) {
            if (blinkFrame >= 8) {
                blinkFrame = 0;
            }
            g.drawImage(Assets.pointerImage,
                    (cursorCell.col * FarmMap.tileSize + FarmMap.tileSize / 2) * ScreenScale.scale,
                    (cursorCell.row * FarmMap.tileSize - 4 + blinkFrame / 2) * ScreenScale.scale, 3);
            blinkFrame++;
        }

        if (FarmMap.sceneId != 25) {
            GameUi.nameLabel.draw(g, ownerName, (playerPos.col + 26) * ScreenScale.scale, (playerPos.row - 14) * ScreenScale.scale + (ScreenScale.scale - 1) * 7, 2);
        }

        GameUi.paintOverlay(g);
        FarmMap.paint(g);
    }

    /**
     * Product names come from the seed definition for ids below 50. Ids 50..99 use the animal
     * definition with a prefix for category 1 or 2, and other ids keep their names.
     */
    public static void loadInventory(Vector inv, Vector productList, Vector itemList, Vector extra) {
        // The vectors are adopted, not copied, so later changes here also show in the caller's
        // lists.
        seeds = inv;
        int size = inv.size();
        for (int i = 0; i < size; i++) {
            InventoryItem item = (InventoryItem) seeds.elementAt(i);
            SeedDef def;
            if ((def = GameData.seedDef(item.id)) != null) {
                item.name = def.name;
            }
        }
        products = productList;
        size = productList.size();
        for (int i = 0; i < size; i++) {
            InventoryItem item = (InventoryItem) products.elementAt(i);
            // Ids 100 and above are left as the caller named them.
            if (item.id < 50) {
                item.icons[0] = GameData.seedDef(item.id).iconId;
                item.name = GameData.seedDef(item.id).name;
            } else if (item.id < 100) {
                item.icons[0] = GameData.animalDef(item.id).iconId;
                if (GameData.animalDef(item.id).category == 1) {
                    item.name = Strings.categoryOnePrefix + " " + GameData.animalDef(item.id).label;
                } else if (GameData.animalDef(item.id).category == 2) {
                    item.name = Strings.categoryTwoPrefix + " " + GameData.animalDef(item.id).label;
                }
            }
        }
        items = itemList;
        extraItems = extra;
    }

    /**
     * Linear search over all item definitions. It returns null for an unknown id.
     */
    public static ItemDef findItemType(int itemId) {
        for (int i = 0; i < GameData.itemDefs.size(); i++) {
            ItemDef def = (ItemDef) GameData.itemDefs.elementAt(i);
            if (def.id == itemId) {
                return def;
            }
        }
        return null;
    }

    /**
     * Records the stat value first, even when the item itself adds nothing. Ids of 111 and above
     * merge into items and ids below 50 merge into seeds. Ids 50 to 110 are not stored here.
     */
    public static void addItem(InventoryItem item, int value, byte statIndex) {
        GameMidlet.player.stats[statIndex] = value;
        if (item.id >= 50 && item.id <= 100) {
            plots = null;
        }
        if (item.count <= 0) {
            return;
        }
        if (item.id >= 111) {
            InventoryItem existing = InventoryItem.find(items, item.id);
            // An existing entry absorbs the count and the new object is dropped. A new item is
            // named from its definition before it is added.
            if (existing != null) {
                existing.count += item.count;
                return;
            }
            item.name = findItemType(item.id).name;
            items.addElement(item);
            return;
        }
        if (item.id <= 100 && item.id < 50) {
            InventoryItem existing = InventoryItem.find(seeds, item.id);
            if (existing != null) {
                existing.count += item.count;
            } else {
                seeds.addElement(item);
                item.name = GameData.seedDef(item.id).name;
            }
            if (seeds.size() == 0) {
                seeds.addElement(item);
            }
        }
    }

    /**
     * Sets the region and owner, resolves the owner's name, and when needRefresh allows, rebuilds
     * the map, pens and animals and lays the plots out again.
     */
    public final void loadFarm(int farmOwnerId, Vector plotList, Vector animalList, byte regionType, byte regionLevel) {
        FarmScene.regionType = regionType;
        FarmScene.regionLevel = regionLevel;
        FarmScene.ownerId = farmOwnerId;
        Flags.active = false;
        if (farmOwnerId != GameMidlet.player.instanceId) {
            UserInfo user;
            // The region and owner fields above are already changed when an unknown visitor makes
            // this return early.
            if ((user = UserCache.find(farmOwnerId)) == null) {
                GameUi.showMessage(Strings.userNotFoundText);
                return;
            }
            if (user.name == null) {
                user.decode(user.data);
            }
            ownerName = user.name;
            slotLists[0].removeAllElements();
            slotLists[1].removeAllElements();
        } else {
            ownerName = GameMidlet.player.name;
        }
        plots = plotList;
        // Inside scenes 24 and 53 the animal list stays as it is. Elsewhere it is taken only when
        // the current list is empty.
        if (FarmMap.sceneId != 24 && FarmMap.sceneId != 53 && animals.size() == 0) {
            animals = animalList;
        }
        refreshAnimalLevels();
        if (needRefresh) {
            // The full map build happens only when arriving from another scene. Inside scenes 24
            // and 53 only the overlay cleanup and plot layout below run.
            if (FarmMap.sceneId != 24 && FarmMap.sceneId != 53) {
                cursorCell = new Point();
                mode = -1;
                tickCount = 0;
                SecondPen.selection = -1;
                Flags.visiting2 = -1;
                plotOrigins = new Point[4];
                GameUi.view.prepare(25);
                GameUi.loadingState = 0;
                try {
                    gridOriginY = FarmLayout.baseSize + regionLevel;
                    gridOriginX = SecondPen.baseSize + regionType;
                    int startCol = farmStart.col / FarmMap.tileSize;
                    int endCol = farmEnd.col / FarmMap.tileSize + 2;
                    InputStream stream;
                    // Each byte of map 25 becomes one cell, so the cell count equals the bytes
                    // available.
                    FarmMap.cells = new short[(stream = FarmMap.openMap(25)).available()];
                    for (int i = 0; i < FarmMap.cells.length; i++) {
                        FarmMap.cells[i] = (short) stream.read();
                    }
                    stream.close();
                    // widen the map by repeating the cells of two columns on every row
                    short[] widened = new short[FarmMap.cells.length + FarmMap.rows * (regionLevel + regionType)];
                    int pos = 0;
                    for (int i = 0; i < FarmMap.cells.length; i++) {
                        widened[pos] = FarmMap.cells[i];
                        pos++;
                        // Uses the old column count. With startCol 3, endCol 20, regionLevel 2 and
                        // regionType 1, each row gets its column-3 cell twice more and its
                        // column-20 cell once more, three extra cells per row.
                        if (i % FarmMap.columns == startCol) {
                            for (int k = 0; k < regionLevel; k++) {
                                widened[pos] = FarmMap.cells[i];
                                pos++;
                            }
                        }
                        if (i % FarmMap.columns == endCol) {
                            for (int k = 0; k < regionType; k++) {
                                widened[pos] = FarmMap.cells[i];
                                pos++;
                            }
                        }
                    }
                    FarmMap.columns += regionLevel + regionType;
                    FarmMap.cells = widened;
                    FarmMap.overlays.removeAllElements();
                    GameUi.view.build(null, FarmMap.sceneId + 1, true);
                    // Content right of the first inserted columns moved right by regionType tiles,
                    // so the player is moved with it.
                    GameMidlet.player.pixelX += regionType * FarmMap.tileSize;
                    FarmMap.addObject(849, farmStart.col + 12 + Util.random(gridOriginY - 2) * FarmMap.tileSize, farmStart.row + 12 + Util.random(3) * FarmMap.tileSize);
                } catch (Exception e) {
                    // A failure while loading is only printed, and the pens and animals are still
                    // set up from the existing state.
                    e.printStackTrace();
                }
                firstPenSpots = new Vector();
                secondPenSpots = new Vector();
                layoutAnimalSpots(1, FirstPen.spot, (byte) 87, -8, firstPenSpots);
                layoutAnimalSpots(2, SecondPen.spot, (byte) 86, -7, secondPenSpots);
                int count = animals.size();
                for (int i = 0; i < count; i++) {
                    Animal animal = (Animal) animals.elementAt(i);
                    animal.init();
                    FarmMap.animals.addElement(animal);
                }
                GameUi.loadingState = 1;
                GameUi.hideMenu();
            }
            // Removes the plots, the buy-land marker and kinds 100 to 799 before layoutSlots adds
            // them again, so repeated loads do not duplicate them.
            for (int i = 0; i < FarmMap.overlays.size(); i++) {
                Marker marker = (Marker) FarmMap.overlays.elementAt(i);
                if (marker.kind < 800 && marker.kind >= 100 || marker.kind == -3 || marker instanceof Plot) {
                    FarmMap.overlays.removeElement(marker);
                    i--;
                }
            }
            layoutSlots();
            lastSaveTime = System.currentTimeMillis();
            lastTickTime = System.currentTimeMillis();
            if (GameUi.currentScreen != this) {
                super.onEnter();
            }
            if (GameUi.tutorialOn) {
                HelpPanel.reset();
            }
            // The player's walk target is set to where it stands so that it does not walk off
            // after the reload.
            GameMidlet.player.targetX = GameMidlet.player.pixelX;
            GameMidlet.player.targetY = GameMidlet.player.pixelY;
        }
        needRefresh = true;
    }

    /**
     * Gives each animal type of this category that has a product one spot, spaced a tile apart
     * from origin. Three animals of types 60, 60 and 61 give two spots, at origin and one tile to
     * its right. Each spot stores the type in its index, sets the floor tile and adds the pen
     * object.
     */
    private static void layoutAnimalSpots(int category, Point origin, byte tile, int objectId, Vector spots) {
        int placed = 0;
        for (int i = 0; i < animals.size(); i++) {
            Animal animal = (Animal) animals.elementAt(i);
            AnimalDef def = GameData.animalDef(animal.typeId);
            if (def.category == category && def.productId != -1) {
                boolean exists = false;
                for (int j = 0; j < spots.size(); j++) {
                    Point spot = (Point) spots.elementAt(j);
                    if (spot.index == animal.typeId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    int x = origin.col + placed * FarmMap.tileSize;
                    spots.addElement(new Point(x, origin.row, animal.typeId));
                    int cell = FarmMap.cellIndex(x, origin.row);
                    FarmMap.floor[cell] = tile;
                    FarmMap.addObject(objectId, x, origin.row);
                    placed++;
                }
            }
        }
    }

    /**
     * Assigns herd leaders and growth levels for every animal.
     */
    public static void refreshAnimalLevels() {
        Vector leaders = new Vector();
        for (int i = 0; i < animals.size(); i++) {
            Animal animal = (Animal) animals.elementAt(i);
            AnimalDef def = GameData.animalDef(animal.typeId);
            if (animal instanceof HerdAnimal) {
                boolean found = false;
                // The first herd animal of each type leads its herd. Its instanceId is stored in
                // the leader Point's col, and later animals of that type copy it.
                for (int j = 0; j < leaders.size(); j++) {
                    Point leader = (Point) leaders.elementAt(j);
                    if (leader.index == animal.typeId) {
                        ((HerdAnimal) animal).leaderId = leader.col;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ((HerdAnimal) animal).leaderId = animal.instanceId;
                    leaders.addElement(new Point(animal.instanceId, 0, animal.typeId));
                }
            }
            int stageTime;
            // Level is age divided by a third of growTime minutes, capped at 2. growTime 30 gives
            // stageTime 600, so age 1300 gives 2. A stageTime of 0 leaves the level untouched.
            if ((stageTime = def.growTime * 60 / 3) > 0) {
                animal.level = animal.age / stageTime;
            }
            if (animal.level > 2) {
                animal.level = 2;
            }
            if (animal.age == -1 || def.category == 3) {
                animal.level = 0;
            }
        }
    }

    /**
     * Applies a confirmed planting locally, only in scenes 24 and 53. The plot starts at stage 0
     * with full fertility, and the seed count drops by one. Nothing happens if the seed is no
     * longer in stock.
     */
    public final void plantSeedOnSlot(int slot, int seedId) {
        if (FarmMap.sceneId != 24 && FarmMap.sceneId != 53) {
            return;
        }
        InventoryItem seed = InventoryItem.find(seeds, seedId);
        if (seed != null) {
            Plot plot = (Plot) FarmScene.plots.elementAt(slot);
            plot.cropId = seedId;
            plot.cell = stateCodes[4];
            FarmMap.cells[plot.row * FarmMap.columns + plot.col] = plot.cell;
            plot.stage = 0;
            plot.needFertilizer = false;
            plot.needWater = false;
            plot.growth = 0;
            plot.age = 0L;
            plot.fertility = 100;
            plot.health = 0;
            seed.count--;
            if (seed.count <= 0) {
                seeds.removeElement(seed);
            }
        }
    }

    /**
     * Derives a plot's stage and cell from its stored growth. Stage is growth divided by a fifth
     * of the grow time in minutes, capped at 5: growHours 10 gives 120, so growth 250 is stage 2.
     */
    public final void refreshSlot(int slotIndex) {
        Plot slot = (Plot) plots.elementAt(slotIndex);
        if (slot.cropId == -1) {
            slot.cell = stateCodes[2];
        } else {
            SeedDef def = GameData.seedDef(slot.cropId);
            int stageLength = def.growHours * 60 / 5;
            slot.stage = slot.growth / stageLength;
            if (slot.stage >= 5) {
                slot.stage = 5;
            }
            // A plot counts as dead when growth is negative or has passed ripeness by more than
            // maxAge hours. With growHours 2 and maxAge 1, growth 200 is 80 minutes past ripeness,
            // beyond the 60 allowed. Health 100, which addProduct sets on the owner's harvest,
            // also counts as dead.
            if (slot.growth < 0
                    || (def.maxAge != -1 && slot.growth - def.growHours * 60 > def.maxAge * 60)
                    || slot.health == 100
                    || slot.stage < 0) {
                slot.stage = 6;
            }
            if (slot.sick) {
                slot.cell = stateCodes[3];
            } else {
                slot.cell = stateCodes[4];
            }
        }
        FarmMap.cells[slot.row * FarmMap.columns + slot.col] = slot.cell;
    }

    /**
     * Records a crop harvest. On the owner's farm the plot is marked as harvested and its needs
     * are cleared. The amount floats up with the crop's sixth sprite frame and is merged into
     * products by crop id.
     */
    public static void addProduct(int slotIndex, int amount) {
        Plot slot = (Plot) plots.elementAt(slotIndex);
        if (ownerId == GameMidlet.player.instanceId) {
            slot.stage = 6;
            slot.health = 100;
            slot.needFertilizer = false;
            slot.needWater = false;
        }
        if (amount > 0) {
            SeedDef def = GameData.seedDef(slot.cropId);
            Sheet sheet = GameData.sheetSpecs[def.spriteIds[5]];
            GameUi.showFloatIcon(amount,
                    slot.col * FarmMap.tileSize + 11,
                    slot.row * FarmMap.tileSize,
                    -1,
                    Util.makeRect(sheet.x * ScreenScale.scale,
                            sheet.y * ScreenScale.scale,
                            sheet.w * ScreenScale.scale,
                            sheet.h * ScreenScale.scale,
                            GameData.sheetImages[sheet.index]),
                    -1);
        }
        InventoryItem product = InventoryItem.find(products, slot.cropId);
        if (product != null) {
            product.count += amount;
        } else {
            product = new InventoryItem();
            product.id = (byte) slot.cropId;
            product.count = (byte) amount;
            product.icons[0] = GameData.seedDef(slot.cropId).iconId;
            product.name = GameData.seedDef(slot.cropId).name;
            products.addElement(product);
        }
    }

    /**
     * Merges an animal product into products by type id. It floats the amount over the matching
     * pen spot when an icon exists for the product. A zero amount or unknown animal changes
     * nothing.
     */
    public static void addAnimalProduct(int instanceId, int amount) {
        Animal animal = findAnimal(instanceId);
        if (amount <= 0 || animal == null) {
            return;
        }
        AnimalDef def = GameData.animalDef(animal.typeId);
        InventoryItem product = InventoryItem.find(products, animal.typeId);
        if (product != null) {
            product.count += amount;
        } else {
            product = new InventoryItem();
            product.id = (short) animal.typeId;
            product.count = amount;
            product.name = def.label;
            product.icons[0] = def.iconId;
            products.addElement(product);
        }
        if (IconSet.get(def.productId) != null) {
            Point spot = null;
            if (def.category == 1) {
                spot = findCell(firstPenSpots, animal.typeId);
            } else if (def.category == 2) {
                spot = findCell(secondPenSpots, animal.typeId);
            }
            if (spot != null) {
                GameUi.showFloatIcon(amount, spot.col, spot.row - 25, -1, IconSet.get(def.productId).image, -1);
            }
        }
    }

    /**
     * Returns the first spot whose index matches the type, or null.
     */
    private static Point findCell(Vector cells, int typeId) {
        for (int i = 0; i < cells.size(); i++) {
            Point p = (Point) cells.elementAt(i);
            if (p.index == typeId) {
                return p;
            }
        }
        return null;
    }

    /**
     * Ignores results for any farm other than the one shown. Otherwise it stores the stat and
     * shows the message.
     */
    public static void notifyResult(int farmOwnerId, int value, byte statIndex, String message) {
        if (farmOwnerId != FarmScene.ownerId) {
            return;
        }
        GameMidlet.player.stats[statIndex] = value;
        GameUi.showMessage(message);
    }

    /**
     * The flag is stored before the request so that the loadFarm call that answers it sees it.
     */
    public final void setRefresh(int farmOwnerId, boolean flag) {
        this.needRefresh = flag;
        Server.get().refresh(farmOwnerId);
    }

    public final void confirmBuy(short seedId) {
        GameUi.showConfirm(Strings.confirmBuyText, new BuyAction(this, seedId));
    }

    /**
     * Builds the three shop tabs. Seeds (action 7) and animals (action 8) share the first tab,
     * shop items come second and the player's products third.
     */
    public final void initMenusAndShop() {
        Vector seedList = new Vector();
        for (int i = 0; i < GameData.seedDefs.length; i++) {
            seedList.addElement(new CropItemEntry(this, Strings.chooseText, 7, i, i));
        }
        int animalCount = GameData.animalDefs.size();
        for (int i = 0; i < animalCount; i++) {
            AnimalDef def = (AnimalDef) GameData.animalDefs.elementAt(i);
            seedList.addElement(new AnimalItemEntry(this, Strings.chooseText, 8, i, def, i));
        }
        Menus.get().clear();
        Menus.get().show(new String[]{Strings.shopTab, Strings.itemsTab, Strings.productsTab},
                new Vector[]{seedList, buildItemList(), buildProductItems()}, null);
        if (GameUi.tutorialOn && !HelpPanel.ready) {
            GameUi.helpPanel = new HelpPanel();
            GameUi.helpPanel.attach(Menus.view);
        }
    }

    /**
     * Only items marked for the shop with a coin or gold price above zero are listed.
     */
    private Vector buildItemList() {
        Vector itemMenu = new Vector();
        for (int i = 0; i < GameData.itemDefs.size(); i++) {
            ItemDef def = (ItemDef) GameData.itemDefs.elementAt(i);
            if (def.inShop && (def.goldPrice > 0 || def.coinPrice > 0)) {
                itemMenu.addElement(new ItemInfoEntry(this, Strings.chooseText, 9, i, def, i));
            }
        }
        return itemMenu;
    }

    /**
     * Products come first and extra items after them. Each list keeps its own index numbering.
     */
    private Vector buildProductItems() {
        Vector farmMenu = new Vector();
        int prodCount = products.size();
        for (int i = 0; i < prodCount; i++) {
            InventoryItem prod = (InventoryItem) products.elementAt(i);
            farmMenu.addElement(new ProductItemInfoEntry(this, Strings.sellText, 10, i, prod, i));
        }
        for (int i = 0; i < extraItems.size(); i++) {
            InventoryItem extra = (InventoryItem) extraItems.elementAt(i);
            ItemDef def = findItemType(extra.id);
            farmMenu.addElement(new FarmInfoEntry(this, "", 11, i, def, i, extra));
        }
        return farmMenu;
    }

    /**
     * Only the owner may open storage. It shows products and a second tab with seeds (action 13
     * for items, 12 for seeds), each indexed within its own list.
     */
    public final void showStorage() {
        if (GameMidlet.player.instanceId != ownerId) {
            GameUi.showMessage(Strings.notOwnerText);
            return;
        }
        System.out.println("aaaaaaaaaaaaaaa");
        Vector extraMenu = new Vector();
        for (int i = 0; i < seeds.size(); i++) {
            extraMenu.addElement(new StoredSeedEntry(this, "", 12, i, i));
        }
        for (int i = 0; i < items.size(); i++) {
            extraMenu.addElement(new StoredItemEntry(this, "", 13, i, i));
        }
        Menus.get().clear();
        Menus.get().show(new String[]{Strings.productsTab, Strings.storageTab},
                new Vector[]{buildProductItems(), extraMenu}, null);
    }

    /**
     * Any action except 3 closes the menus when none are open and returns. Otherwise the prices
     * are unit price times quantity: a coinPrice of 15 with quantity 3 offers 45. Actions other
     * than 0, 2 and 4 offer 0.
     */
    public final void openItemList(int index, int action) {
        if (action != 3 && !Menus.isOpen()) {
            Menus.close();
            if (GameUi.tutorialOn) {
                GameUi.helpPanel = new HelpPanel();
                if (HelpPanel.hintCount > 2) {
                    HelpPanel.hintCount--;
                }
                GameUi.helpPanel.attach(Menus.view);
            }
            return;
        }
        // The selected quantity multiplies both prices offered, and the unit price goes to the buy
        // action.
        int quantity = Menus.currentIndex();
        int firstPrice = 0;
        int secondPrice = 0;
        if (action == 0) {
            SeedDef crop = GameData.seedDef(index);
            firstPrice = crop.prices[0];
            secondPrice = crop.prices[1];
        } else if (action == 2) {
            firstPrice = GameData.animalDefAt(index).prices[0];
            secondPrice = GameData.animalDefAt(index).prices[1];
        } else {
            ItemDef def;
            if (action == 4 && (def = findItemType(index)) != null) {
                firstPrice = def.coinPrice;
                secondPrice = def.goldPrice;
            }
        }
        GameUi.showPriceChoice(firstPrice * quantity,
                secondPrice * quantity,
                new QuantityBuyAction(this, index, quantity, firstPrice),
                new QuantityBuyGoldAction(this, index, quantity, secondPrice),
                null);
    }

    /**
     * Dispatches menu ids that come from the HUD and the prompts.
     */
    public final void onMenuSelect(int menuIndex, int itemIndex) {
        switch (menuIndex) {
            case 0:
                onCellTapped();
                return;
            case 1:
                // The main menu is blocked while visiting in scenes 24 and 53, and while a help
                // panel exists but is hidden.
                if (Flags.visiting && (FarmMap.sceneId == 24 || FarmMap.sceneId == 53)
                        || GameUi.helpPanel != null && !HelpPanel.visible) {
                    return;
                } else {
                    GameUi.menuBox.showMenu(menuItems, 0);
                    return;
                }
            case 2:
                Animal animal = findAnimal(((Walker) FarmMap.selected).instanceId);
                boolean handled = false;
                // Each ailment is handled on its own, so one selection can send several remedies.
                // Item 120 treats statusFlags[1] and item 121 statusFlags[0], both through
                // feedAnimal. A group-6 item for health below 50 goes straight to the server.
                if (animal.statusFlags[1]) {
                    handled = true;
                    boolean found = false;
                    for (int i = 0; i < items.size(); i++) {
                        InventoryItem item = (InventoryItem) items.elementAt(i);
                        ItemDef def;
                        if ((def = findItemType(item.id)).id == 120) {
                            feedAnimal(def, item.id, animal);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        GameUi.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft thu\u1ed1c ti\u00eau ch\u1ea3y, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
                    }
                }
                if (animal.statusFlags[0]) {
                    handled = true;
                    boolean found = false;
                    for (int i = 0; i < items.size(); i++) {
                        InventoryItem item = (InventoryItem) items.elementAt(i);
                        ItemDef def;
                        if ((def = findItemType(item.id)).id == 121) {
                            feedAnimal(def, item.id, animal);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        GameUi.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft thu\u1ed1c c\u00fam, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
                    }
                }
                if (animal.health < 50) {
                    handled = true;
                    boolean found = false;
                    for (int i = 0; i < items.size(); i++) {
                        InventoryItem item = (InventoryItem) items.elementAt(i);
                        ItemDef def;
                        if ((def = findItemType(item.id)).group == 6) {
                            Server.get().applyItem(ownerId, ((Walker) FarmMap.selected).instanceId, item.id);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        GameUi.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft thu\u1ed1c b\u1ed5, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
                    }
                }
                // A healthy animal gets a feed menu, but only when no tool action runs.
                if (!handled && mode == -1) {
                    AnimalDef animalDef = GameData.animalDef(animal.typeId);
                    Vector actionMenu = new Vector();
                    for (int i = 0; i < items.size(); i++) {
                        InventoryItem item = (InventoryItem) items.elementAt(i);
                        ItemDef def;
                        // Items of kind 100 are offered to every category except 4.
                        if ((def = findItemType(item.id)).group != 4
                                && def.group != 5
                                && def.kind != 0
                                && (def.kind == animalDef.category
                                || def.kind == 101
                                || (def.kind == 100 && animalDef.category != 4))) {
                            actionMenu.addElement(new ItemEntry(this, def.name + "(" + item.count + ")", 4, i, def));
                        }
                    }
                    for (int i = 0; i < items.size(); i++) {
                        InventoryItem item = (InventoryItem) items.elementAt(i);
                        ItemDef def;
                        if ((def = findItemType(item.id)).kind == animalDef.category
                                && def.group == 5
                                && (animalDef.category == 4 || animalDef.category == 1)) {
                            // For categories 1 and 4 the listed count subtracts the items still in
                            // flight, so the menu shows how many can still be given.
                            int count = item.count;
                            if (animalDef.category == 4) {
                                count -= slotLists[1].size();
                            } else if (animalDef.category == 1) {
                                count -= slotLists[0].size();
                            }
                            actionMenu.addElement(new ItemEntry(this, def.name + "(" + count + ")", 3, i, def));
                        }
                    }
                    actionMenu.addElement(new SellAnimalEntry(this, Strings.sellText, 2));
                    int w = FarmMap.tileSize * ScreenScale.scale;
                    if (GameUi.scaled) {
                        w += w / 3;
                    }
                    GameUi.menuBox.show(actionMenu, GameUi.menuFont, w, w);
                    return;
                } else {
                    return;
                }
            case 3:
                showPlaceMenu();
                return;
            case 4:
                addDefaultMenu();
                return;
            // Leaves inspect mode and clears every selection, so the next walk starts from
            // nothing.
            case 5:
                activeMenu = defaultMenu;
                inspectMode = false;
                Camera.followed = false;
                harvestMode = false;
                selectedCells.removeAllElements();
                for (int i = 0; i < plots.size(); i++) {
                    Plot slot = (Plot) plots.elementAt(i);
                    slot.selected = false;
                }
                selectedIndex = -1;
                editSlot = -1;
                dragging = false;
                moving = false;
                return;
            case 6:
                showSeedSelect();
                return;
            case 7:
                Vector vector = new Vector();
                vector.addElement(new MenuItem("Ch\u0103m s\u00f3c v\u1eadt nu\u00f4i", 10));
                vector.addElement(new MenuItem("Gieo h\u1ea1t", 8));
                vector.addElement(new MenuItem("Ch\u0103m s\u00f3c c\u00e2y tr\u1ed3ng", 9));
                GameUi.menuBox.showMenu(vector, 0);
                return;
            case 8:
                // Ends the animal-care pass and restores the default menus and a free camera.
                busy = false;
                rightMenu = null;
                actionMenu = null;
                activeMenu = defaultMenu;
                animalIndex = 0;
                Camera.followed = false;
                return;
            // Skips the current animal and resumes the scan at the next one.
            case 9:
                ++animalIndex;
                onMenuAction(10, -1);
                return;
            // After a tool use the save timer restarts and a refresh is requested, which reloads
            // the farm through loadFarm.
            case 51:
                Server.get().useTool(ownerId, 1);
                lastSaveTime = System.currentTimeMillis();
                setRefresh(ownerId, true);
                return;
            case 52:
                Server.get().useTool(ownerId, 2);
                lastSaveTime = System.currentTimeMillis();
                setRefresh(ownerId, true);
                return;
            case 53:
                // Pending slot -1 lets finishAction clear the plot locally once the swing ends.
                setMode((byte) 0, -1);
                GameUi.hideMenu();
                return;
            case 54:
                leaveScene();
                return;
            default:
                return;
        }
    }

    public final void buyAnimal(AnimalDef def) {
        GameUi.showPriceChoice(def.prices[0], def.prices[1], new AnimalBuyAction(this, def), new AnimalBuyGoldAction(this, def), null);
    }

    /**
     * Only in scenes 24 and 53. The leave notice carries id 54, which onMenuSelect turns into
     * leaveScene.
     */
    public static void askLeave() {
        if (FarmMap.sceneId == 24 || FarmMap.sceneId == 53) {
            GameUi.menuBox.visible = false;
            GameUi.menuBox.active = false;
            GameUi.showNotice(Strings.leaveFarmText, 54);
        }
    }

    /**
     * Sends the request only when the item is in the items list.
     */
    public static boolean useItem(short itemId, int target) {
        if (InventoryItem.find(items, itemId) == null) {
            return false;
        }
        Server.get().applyItem(ownerId, target, itemId);
        return false;
    }

    /**
     * Lists group-5 items of the given kind, or of kind 101. The menu is one scaled tile wide,
     * without the scaled enlargement the other menus use.
     */
    public final void showFeedMenu(byte kind, byte extra) {
        Vector entries = new Vector();
        for (int i = 0; i < items.size(); i++) {
            InventoryItem item = (InventoryItem) items.elementAt(i);
            ItemDef def;
            if (((def = findItemType(item.id)).kind == kind || def.kind == 101) && def.group == 5) {
                entries.addElement(new ItemEntry(this, def.name + "(" + item.count + ")",
                        new FeedChoiceAction(this, kind, item), def));
            }
        }
        GameUi.menuBox.show(entries, GameUi.menuFont, FarmMap.tileSize * ScreenScale.scale, FarmMap.tileSize * ScreenScale.scale);
    }

    /**
     * Requests collection of one animal's product, shown over the pen at spot.
     */
    private void collectProduct(Animal animal, Point spot) {
        // Visitors get the steal text. With deferTakes above zero the collection waits in
        // pendingActions, which collectProducts creates before this is reached.
        if (Flags.visiting && ownerId != GameMidlet.player.instanceId) {
            GameUi.showFloatText(Strings.stealText, spot.col, spot.row - 25, -1, 1, -1);
            if (Flags.deferTakes > 0) {
                pendingActions.addElement(new PendingCollectAction(this, animal));
                return;
            }
            Server.get().collectProduct(ownerId, animal.instanceId);
            return;
        }
        Server.get().collectProduct(ownerId, animal.instanceId);
    }

    /**
     * Collects from every animal of the spot's type that has products ready, and zeroes readyCount
     * first so that a second call does not collect again. An index outside spots does nothing.
     */
    public final void collectProducts(int category, int index, Vector spots) {
        if (index >= 0 && index < spots.size()) {
            if (GameMidlet.player.instanceId != ownerId) {
                Flags.visiting = true;
            }
            // The deferred list must exist before collectProduct may add to it on a visit.
            if (Flags.visiting && pendingActions == null) {
                pendingActions = new Vector();
            }
            Point spot = (Point) spots.elementAt(index);
            for (int i = 0; i < animals.size(); i++) {
                Animal animal = (Animal) animals.elementAt(i);
                AnimalDef def = GameData.animalDef(animal.typeId);
                if (animal.readyCount > 0 && spot.index == animal.typeId) {
                    animal.readyCount = 0;
                    if (category == 1 && def.category == category) {
                        collectProduct(animal, FirstPen.spot);
                    }
                    if (category == 2 && def.category == category) {
                        collectProduct(animal, SecondPen.spot);
                    }
                }
            }
        }
    }

    /**
     * Sets stat 1 to the new cash and removes the whole sold entry, looking in products first and
     * then in extraItems. An open menu screen is rebuilt: the shop with tab 2 selected in scene
     * 25, storage elsewhere.
     */
    public final void onItemSold(int earned, int newCash, short itemId) {
        GameMidlet.player.stats[1] = newCash;
        GameUi.showMessage(Strings.soldText + earned + Strings.currencyText);
        InventoryItem item;
        if ((item = InventoryItem.find(products, itemId)) == null) {
            InventoryItem extra = InventoryItem.find(extraItems, itemId);
            extraItems.removeElement(extra);
        } else {
            products.removeElement(item);
        }
        if (GameUi.currentScreen == Menus.get()) {
            Menus.get().hide();
            if (FarmMap.sceneId == 25) {
                initMenusAndShop();
                Menus.get().select(2);
            } else {
                showStorage();
            }
        }
        GameUi.hideMenu();
    }

    /**
     * Floats the cash change over the sold animal using its current frame, then removes it from
     * both lists. The cash stat is updated even when the animal is not found.
     */
    public static void removeAnimal(int instanceId, int newCash) {
        Animal animal;
        if ((animal = findAnimal(instanceId)) != null) {
            int diff = newCash - GameMidlet.player.stats[1];
            FarmMap.selected = null;
            AnimalDef def = GameData.animalDef(animal.typeId);
            Image img = IconSet.get(def.frames[animal.level]).image;
            GameUi.showFloatIcon(diff,
                    animal.pixelX,
                    animal.pixelY - 7,
                    -1,
                    Util.makeRect(0, animal.frame * animal.frameSize,
                            img.getWidth(),
                            animal.frameSize,
                            img),
                    -1);
            animals.removeElement(animal);
            FarmMap.animals.removeElement(animal);
        }
        GameMidlet.player.stats[1] = newCash;
    }

    /**
     * Wraps the action code in a ConfirmAction shown with the given text.
     */
    public final void showPrompt(byte action, String text) {
        GameUi.showConfirm(text, new ConfirmAction(this, action));
    }

    /**
     * Deferred takes run in insertion order before the list is dropped. Only then does the scene
     * change to 25.
     */
    public final void leaveScene() {
        if (pendingActions != null) {
            for (int i = 0; i < pendingActions.size(); i++) {
                PendingAction action = (PendingAction) pendingActions.elementAt(i);
                action.run();
            }
        }
        SecondPen.selection = -1;
        Flags.visiting2 = -1;
        pendingActions = null;
        rightMenu = null;
        SceneRouter.get().go(25, 0);
    }

    /**
     * Clearing first means leaveScene finds nothing to run, so deferred takes are discarded.
     */
    public final void resetActions() {
        pendingActions = null;
        leaveScene();
    }

    /**
     * Linear search by instance id. It returns null when none matches.
     */
    public static Animal findAnimal(int instanceId) {
        for (int i = 0; i < animals.size(); i++) {
            Animal animal = (Animal) animals.elementAt(i);
            if (animal.instanceId == instanceId) {
                return animal;
            }
        }
        return null;
    }

    /**
     * Static bridges from here on forward to private members, with the scene passed in explicitly.
     */
    static void startMode(FarmScene scene, byte mode, int slot) {
        scene.setMode(mode, slot);
    }

    /**
     * A plot with a living crop asks for confirmation with id 53, which onMenuSelect maps to the
     * same setMode call. Empty or dead plots start clearing at once.
     */
    static void clearPlot(FarmScene scene, Plot plot) {
        if (plot.cropId != -1 && plot.stage < 6) {
            GameUi.showConfirmAction(Strings.confirmClearText, 53);
            return;
        }
        scene.setMode((byte) 0, -1);
        GameUi.hideMenu();
    }

    static void plantSeedFor(FarmScene scene, int seedIndex, int targetIndex) {
        plantSeed(seedIndex, targetIndex);
    }

    static void moveNext(FarmScene scene) {
        scene.walkToNextCell();
    }

    static Vector getSeeds() {
        return seeds;
    }

    static void feedAnimalFor(FarmScene scene, ItemDef def, short itemId, Animal animal) {
        scene.feedAnimal(def, itemId, animal);
    }
}
