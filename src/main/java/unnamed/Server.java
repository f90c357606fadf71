/*
 * Opens one socket on the first get() and keeps it for the rest of the run, and never reopens the
 * streams. Request methods send a command byte and three ints under the object's lock. A reader
 * thread blocks on length-prefixed answers and appends their raw bytes to inbox. The game loop's
 * poll() drains inbox in arrival order, and handle() switches on each message's first byte and
 * writes the decoded values into FarmScene, FarmMap, the player Walker and GameUi.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import main.GameMidlet;
import main.GameUi;

/**
 * The connection to the game server. A request is a command byte and three ints; an answer is
 * an int length and that many bytes, a type byte first. A reader thread queues the answers and
 * the game loop hands them to the farm screen through poll().
 */
public class Server implements Runnable {
    private static Server instance;
    /** The server's socket:// address, from the JAD property Farm-Server. */
    public static String url;
    public static int neighbourId;
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Holds raw answer bodies shared by the reader thread and the game loop; every access locks on
     * the vector itself.
     */
    private final Vector inbox = new Vector();

    public static Server get() {
        if (instance == null) {
            instance = new Server();
            try {
                StreamConnection connection = (StreamConnection) Connector.open(url);
                instance.in = connection.openDataInputStream();
                instance.out = connection.openDataOutputStream();
                new Thread(instance).start();
            } catch (IOException e) {
                // On failure in and out stay null and no reader thread runs. send() then shows the
                // offline text instead of writing.
                GameUi.showMessage(Strings.offlineText);
            }
        }
        return instance;
    }

    public void run() {
        try {
            while (true) {
                // Each answer is an int byte count followed by that many bytes. readFully waits
                // until all of them arrive, so a message is only queued whole.
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                synchronized (inbox) {
                    inbox.addElement(message);
                }
            }
        } catch (IOException e) {
            // End of stream or any read error ends the thread. Answers already queued are still
            // delivered by poll().
            GameUi.showMessage(Strings.offlineText);
        }
    }

    /**
     * Synchronized so requests from different threads do not interleave on the stream. writeByte
     * keeps the char's low eight bits, so plant(1, 3, 12) writes 'P' and then 1, 3 and 12 as
     * big-endian ints, thirteen bytes in all.
     */
    private synchronized void send(char command, int a, int b, int c) {
        if (out == null) {
            GameUi.showMessage(Strings.offlineText);
            return;
        }
        try {
            out.writeByte(command);
            out.writeInt(a);
            out.writeInt(b);
            out.writeInt(c);
            out.flush();
        } catch (IOException e) {
            GameUi.showMessage(Strings.offlineText);
        }
    }

    public void login() {
        send('L', 0, 0, 0);
    }

    public void refresh(int userId) {
        send('F', userId, 0, 0);
    }

    /** Asks to buy the next plot of land; the server answers with a price to confirm. */
    public void enterFarm(int ownerId) {
        send('E', ownerId, 0, 0);
    }

    public void confirm(int action) {
        send('Y', action, 0, 0);
    }

    /** A seed of -1 clears the plot. */
    public void plant(int ownerId, int slot, int seedId) {
        send('P', ownerId, slot, seedId);
    }

    /** The target is a plot index, an animal's instanceId, or for thrown food its pen group. */
    public void applyItem(int ownerId, int target, int itemId) {
        send('U', ownerId, target, itemId);
    }

    public void harvestPlot(int ownerId, int slot) {
        send('H', ownerId, slot, 0);
    }

    /** Sells the animal. */
    public void harvestAnimal(int ownerId, int instanceId) {
        send('K', ownerId, instanceId, 0);
    }

    public void collectProduct(int ownerId, int instanceId) {
        send('C', ownerId, instanceId, 0);
    }

    public void useTool(int ownerId, int choice) {
        send('T', ownerId, choice, 0);
    }

    /** Buys seeds (ids below 50) or items, paying in coins (currency 0) or gold (1). */
    public void buy(int id, int quantity, int currency) {
        send('B', id, quantity, currency);
    }

    public void buyAnimal(int typeId, int currency) {
        send('A', typeId, currency, 0);
    }

    public void sell(int itemId) {
        send('S', itemId, 0, 0);
    }

    /**
     * Runs the handlers on the calling thread. The lock is held only while taking the head of the
     * queue, so the reader can keep appending while a message is handled. The loop returns only
     * once the queue is empty, including messages that arrived meanwhile.
     */
    public void poll() {
        while (true) {
            byte[] message;
            synchronized (inbox) {
                if (inbox.size() == 0) {
                    return;
                }
                message = (byte[]) inbox.elementAt(0);
                inbox.removeElementAt(0);
            }
            try {
                // A message that ends early is logged and skipped, and the rest of the queue still
                // runs.
                handle(new DataInputStream(new ByteArrayInputStream(message)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void handle(DataInputStream d) throws IOException {
        FarmScene scene = FarmScene.getInstance();
        Walker player = GameMidlet.player;
        // The first byte selects the answer type; an unknown type is ignored along with the rest
        // of its bytes.
        switch (d.readByte()) {
            case 'U':
                // 'U' describes the logged-in user. Its wire order is id, name, three stats, the
                // deferTakes value and a tutorial flag that rebuilds the help panel.
                player.instanceId = d.readInt();
                player.name = d.readUTF();
                for (int i = 0; i < 3; i++) {
                    player.stats[i] = d.readInt();
                }
                Flags.deferTakes = d.readInt();
                if (d.readBoolean()) {
                    GameUi.tutorialOn = true;
                    HelpPanel.hintCount = 0;
                    HelpPanel.ready = false;
                    GameUi.helpPanel = new HelpPanel();
                    GameUi.helpPanel.attach(scene);
                }
                return;
            case 'N':
                neighbourId = d.readInt();
                UserCache.add(new UserInfo(neighbourId, d.readUTF()));
                return;
            case 'I':
                // Java evaluates arguments left to right, so the four item lists are read in the
                // same order as loadInventory's parameters.
                FarmScene.loadInventory(readItems(d), readItems(d), readItems(d), readItems(d));
                return;
            case 'F': {
                int owner = d.readInt();
                byte regionType = d.readByte();
                byte regionLevel = d.readByte();
                Vector plots = new Vector();
                for (int n = d.readShort(); n > 0; n--) {
                    plots.addElement(readPlot(d, new Plot()));
                }
                Vector animals = new Vector();
                for (int n = d.readShort(); n > 0; n--) {
                    int id = d.readInt();
                    int typeId = d.readShort();
                    // The type's category decides the class: category 2 builds a HerdAnimal, and
                    // any other category builds a plain Animal.
                    Animal animal = GameData.animalDef(typeId).category == 2 ? new HerdAnimal() : new Animal();
                    animal.instanceId = id;
                    animal.typeId = typeId;
                    // Inside the same farm loadFarm keeps the animals shown: the state goes to them.
                    Animal kept = FarmMap.sceneId == 24 || FarmMap.sceneId == 53 ? FarmScene.findAnimal(id) : null;
                    // The state goes into the kept animal only when the answer is for the farm
                    // already shown. Either way all of this animal's bytes are consumed, so the
                    // next animal starts at the right place.
                    readAnimal(d, owner == FarmScene.ownerId && kept != null ? kept : animal);
                    animals.addElement(animal);
                }
                // Coming from the market, the farm left before keeps no animals.
                if (FarmMap.sceneId != 24 && FarmMap.sceneId != 53) {
                    FarmScene.animals.removeAllElements();
                }
                scene.loadFarm(owner, plots, animals, regionType, regionLevel);
                // The scene id changes only when FarmScene.plots is now this very vector, meaning
                // loadFarm took this answer. It becomes 24 when the owner is the player and 53
                // otherwise, and menus are built only if none is open.
                if (FarmScene.plots == plots) {
                    FarmMap.sceneId = owner == player.instanceId ? 24 : 53;
                    if (scene.activeMenu == null) {
                        scene.initMenus();
                    }
                }
                return;
            }
            case 'S': {
                int owner = d.readInt();
                int index = d.readShort();
                // 'S' updates one plot. Unless the index falls inside the plots of the farm on
                // screen, the data goes into a throwaway Plot, which keeps the stream consumed and
                // redraws nothing.
                boolean shown = owner == FarmScene.ownerId && FarmScene.plots != null && index < FarmScene.plots.size();
                readPlot(d, shown ? (Plot) FarmScene.plots.elementAt(index) : new Plot());
                if (shown) {
                    scene.refreshSlot(index);
                }
                return;
            }
            case 'A': {
                int owner = d.readInt();
                Animal animal = FarmScene.findAnimal(d.readInt());
                // For one animal the state is kept only when the animal is known on the shown
                // farm. Levels are recomputed in both cases.
                readAnimal(d, owner == FarmScene.ownerId && animal != null ? animal : new Animal());
                FarmScene.refreshAnimalLevels();
                return;
            }
            case 'P':
                scene.plantSeedOnSlot(d.readShort(), d.readShort());
                return;
            case 'H':
                FarmScene.addProduct(d.readShort(), d.readInt());
                return;
            case 'C':
                FarmScene.addAnimalProduct(d.readInt(), d.readInt());
                return;
            case 'R':
                FarmScene.notifyResult(d.readInt(), d.readInt(), d.readByte(), d.readUTF());
                return;
            case 'M':
                GameUi.showMessage(d.readUTF());
                return;
            case 'T': {
                InventoryItem item = new InventoryItem();
                item.id = d.readShort();
                item.count = d.readInt();
                FarmScene.addItem(item, d.readInt(), d.readByte());
                return;
            }
            case 'D':
                scene.onItemSold(d.readInt(), d.readInt(), d.readShort());
                return;
            case 'X':
                FarmScene.removeAnimal(d.readInt(), d.readInt());
                return;
            case 'G': {
                int before = d.readInt();
                int after = d.readInt();
                int slot = d.readShort();
                Animal animal = FarmScene.findAnimal(d.readInt());
                // The new total from the answer is stored before any display, so it changes even
                // when nothing is shown.
                player.stats[1] = after;
                // && binds tighter than ||, so a coin gain shows for a plot index in range or for
                // a known animal. With slot -1 and an animal found, showCoinGain gets a null plot
                // and the animal.
                if (slot >= 0 && slot < FarmScene.plots.size() || animal != null) {
                    FarmScene.showCoinGain(before, after, slot >= 0 ? (Plot) FarmScene.plots.elementAt(slot) : null, animal);
                }
                return;
            }
            case 'Q':
                scene.showPrompt(d.readByte(), d.readUTF());
                return;
            case 'W':
                FarmScene.showConfirm(d.readUTF());
                return;
            default:
        }
    }

    private static Vector readItems(DataInputStream d) throws IOException {
        Vector items = new Vector();
        // Each entry is a short id and an int count. The name comes from the item definition and
        // stays unset when findItemType has no match.
        for (int n = d.readShort(); n > 0; n--) {
            InventoryItem item = new InventoryItem();
            item.id = d.readShort();
            item.count = d.readInt();
            ItemDef def = FarmScene.findItemType(item.id);
            if (def != null) {
                item.name = def.name;
            }
            items.addElement(item);
        }
        return items;
    }

    /** Growth is in minutes and the local age in seconds. */
    private static Plot readPlot(DataInputStream d, Plot plot) throws IOException {
        plot.cropId = d.readShort();
        plot.growth = d.readInt();
        // Minutes become seconds in a long, so growth 90 gives age 5400.
        plot.age = plot.growth * 60L;
        plot.health = d.readByte();
        plot.fertility = d.readByte();
        // Bit 1 asks for water, bit 2 for fertilizer and bit 4 marks sickness; other bits are
        // ignored.
        int flags = d.readByte();
        plot.needWater = (flags & 1) != 0;
        plot.needFertilizer = (flags & 2) != 0;
        plot.sick = (flags & 4) != 0;
        return plot;
    }

    /** Age is in seconds. */
    private static void readAnimal(DataInputStream d, Animal animal) throws IOException {
        animal.age = d.readInt();
        animal.health = d.readByte();
        int flags = d.readByte();
        animal.statusFlags[0] = (flags & 1) != 0;
        animal.statusFlags[1] = (flags & 2) != 0;
        animal.sleepy = (flags & 4) != 0;
        animal.readyCount = d.readByte();
    }
}
