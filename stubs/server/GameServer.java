package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the farm game's server, not the real one: it keeps one player, the player's
 * farm, one neighbour's farm and the inventory in memory, and answers each request from that
 * state. It reads the game's own definitions (defs.txt). Wire: a request is a command byte and
 * three ints; an answer is an int length and that many bytes, a type byte first.
 * Start: java stubs/server/GameServer.java PORT [new]   ("new" makes the player new, with the tutorial)
 */
public class GameServer implements Runnable {
    public static final int PLAYER = 1;
    public static final int NEIGHBOUR = 2;

    public static class Plot {
        public int crop = -1;
        public long plantedAt;
        public int health;
        public int fertility = 100;
        /** 1 needs water, 2 weeds, 4 sick. */
        public int flags;
    }

    public static class Animal {
        public int id;
        public int type;
        public long bornAt;
        public long lastCollect;
        public int health = 100;
        /** 1 flu, 2 diarrhoea, 4 sleepy. */
        public int flags;
    }

    public static class Farm {
        public final List<Plot> plots = new ArrayList<>();
        public final List<Animal> animals = new ArrayList<>();
    }

    /** A message under construction: its type byte, then its fields. */
    static class Message extends DataOutputStream {
        Message(char type) throws IOException {
            super(new ByteArrayOutputStream());
            writeByte(type);
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    private final ServerSocket socket;
    private final Map<Integer, String[]> defs = new HashMap<>();
    public final Map<Integer, Farm> farms = new HashMap<>();
    /** Seeds, products, items and extras: id to count. */
    @SuppressWarnings("unchecked")
    public final Map<Integer, Integer>[] inventory = new Map[]{
            new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()};
    public int exp;
    public int coins = 500;
    public int gold = 10;
    public boolean newPlayer;
    /** Above zero, a visitor's takes are sent when the farm is left. */
    public int deferTakes = 1;
    private boolean asked;

    public GameServer(int port) throws IOException {
        socket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        InputStream in = GameServer.class.getResourceAsStream("/defs.txt");
        if (in == null) {
            in = new FileInputStream("src/main/resources/defs.txt");
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            text.write(b);
        }
        for (String line : new String(text.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.trim().split(";");
            if (f.length > 3 && "SAI".contains(f[0])) {
                defs.put(Integer.parseInt(f[1]), f);
            }
        }
        long now = System.currentTimeMillis();
        Farm own = new Farm();
        int[][] plots = {{0, 70, 0}, {0, 20, 0}, {1, 30, 1}, {1, 50, 2}, {0, 10, 4}, {2, 60, 0}, {0, 300, 0},
                {-1, 0, 0}, {-1, 0, 0}, {2, 100, 0}, {1, 130, 0}, {-1, 0, 0}, {-1, 0, 0}, {0, 40, 0}};
        for (int[] p : plots) {
            own.plots.add(plot(p[0], p[1], p[2], now));
        }
        own.plots.get(5).fertility = 30;
        int[][] animals = {{101, 50, 1}, {102, 50, 0}, {201, 51, 2}, {202, 51, 0}, {203, 51, 0}, {301, 52, 0},
                {302, 52, 0}, {401, 53, 0}};
        for (int[] a : animals) {
            own.animals.add(animal(a[0], a[1], a[2], now));
        }
        own.animals.get(3).health = 30;
        own.animals.get(4).bornAt = now;
        farms.put(PLAYER, own);
        Farm other = new Farm();
        int[][] otherPlots = {{0, 70, 0}, {1, 130, 0}, {2, 60, 0}, {-1, 0, 0}, {0, 20, 1}, {-1, 0, 0},
                {-1, 0, 0}, {1, 10, 0}, {-1, 0, 0}, {-1, 0, 0}, {-1, 0, 0}, {-1, 0, 0}};
        for (int[] p : otherPlots) {
            other.plots.add(plot(p[0], p[1], p[2], now));
        }
        other.plots.get(1).health = 20;
        other.animals.add(animal(501, 50, 0, now));
        other.animals.add(animal(502, 50, 0, now));
        other.animals.add(animal(601, 51, 0, now));
        farms.put(NEIGHBOUR, other);
        int[][] held = {{0, 5}, {1, 3}, {0, 2}, {50, 1}, {111, 5}, {112, 3}, {113, 3}, {114, 10}, {115, 10}, {116, 5},
                {117, 2}, {118, 5}, {120, 2}, {121, 2}, {140, 1}};
        int[] list = {0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
        for (int i = 0; i < held.length; i++) {
            inventory[list[i]].put(held[i][0], held[i][1]);
        }
    }

    private static Plot plot(int crop, int minutes, int flags, long now) {
        Plot plot = new Plot();
        plot.crop = crop;
        plot.plantedAt = now - minutes * 60000L;
        plot.flags = flags;
        return plot;
    }

    private static Animal animal(int id, int type, int flags, long now) {
        Animal animal = new Animal();
        animal.id = id;
        animal.type = type;
        animal.flags = flags;
        animal.bornAt = now - 3 * 3600000L;
        animal.lastCollect = now - 1800000L;
        return animal;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]));
        server.newPlayer = args.length > 1 && args[1].equals("new");
        System.out.println("farm stand-in server on 127.0.0.1:" + server.port());
        server.run();
    }

    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                char command = (char) in.readByte();
                List<Message> answers = new ArrayList<>();
                handle(command, in.readInt(), in.readInt(), in.readInt(), answers);
                for (Message m : answers) {
                    byte[] b = m.bytes();
                    out.writeInt(b.length);
                    out.write(b);
                }
                out.flush();
            }
        } catch (IOException e) {
            // the game went away
        }
    }

    private int num(int id, int field) {
        return Integer.parseInt(defs.get(id)[field].trim());
    }

    /** Minutes since planting. */
    private static int growth(Plot plot) {
        return plot.crop == -1 ? 0 : (int) ((System.currentTimeMillis() - plot.plantedAt) / 60000);
    }

    private boolean ripe(Plot plot) {
        if (plot.crop == -1 || plot.health == 100) {
            return false;
        }
        int past = growth(plot) - num(plot.crop, 4) * 60;
        return past >= 0 && (num(plot.crop, 5) == -1 || past <= num(plot.crop, 5) * 60);
    }

    private static int age(Animal animal) {
        return (int) ((System.currentTimeMillis() - animal.bornAt) / 1000);
    }

    /** Grown animals that give products make one each third of their grow time, up to 5. */
    private int ready(Animal animal) {
        int third = num(animal.type, 6) * 60 / 3;
        if (num(animal.type, 4) == -1 || age(animal) < 2 * third) {
            return 0;
        }
        return (int) Math.min(5, (System.currentTimeMillis() - animal.lastCollect) / 1000 / third);
    }

    private Animal findAnimal(Farm farm, int id) {
        for (Animal animal : farm.animals) {
            if (animal.id == id) {
                return animal;
            }
        }
        return null;
    }

    private static Message text(char type, String text) throws IOException {
        Message m = new Message(type);
        m.writeUTF(text);
        return m;
    }

    private void writePlot(Message m, Plot plot) throws IOException {
        m.writeShort(plot.crop);
        m.writeInt(growth(plot));
        m.writeByte(plot.health);
        m.writeByte(plot.fertility);
        m.writeByte(plot.flags);
    }

    private void writeAnimal(Message m, Animal animal) throws IOException {
        m.writeInt(age(animal));
        m.writeByte(animal.health);
        m.writeByte(animal.flags);
        m.writeByte(ready(animal));
    }

    private Message farm(int owner) throws IOException {
        Farm farm = farms.getOrDefault(owner, new Farm());
        Message m = new Message('F');
        m.writeInt(owner);
        m.writeByte(0);
        m.writeByte(0);
        m.writeShort(farm.plots.size());
        for (Plot plot : farm.plots) {
            writePlot(m, plot);
        }
        m.writeShort(farm.animals.size());
        for (Animal animal : farm.animals) {
            m.writeInt(animal.id);
            m.writeShort(animal.type);
            writeAnimal(m, animal);
        }
        return m;
    }

    private Message inventory() throws IOException {
        Message m = new Message('I');
        for (Map<Integer, Integer> list : inventory) {
            m.writeShort(list.size());
            for (Map.Entry<Integer, Integer> e : list.entrySet()) {
                m.writeShort(e.getKey());
                m.writeInt(e.getValue());
            }
        }
        return m;
    }

    private Message slot(int owner, int index) throws IOException {
        Message m = new Message('S');
        m.writeInt(owner);
        m.writeShort(index);
        writePlot(m, farms.get(owner).plots.get(index));
        return m;
    }

    private Message animalState(int owner, Animal animal) throws IOException {
        Message m = new Message('A');
        m.writeInt(owner);
        m.writeInt(animal.id);
        writeAnimal(m, animal);
        return m;
    }

    private Message coinGain(int before, int slot, int animal) throws IOException {
        Message m = new Message('G');
        m.writeInt(before);
        m.writeInt(coins);
        m.writeShort(slot);
        m.writeInt(animal);
        return m;
    }

    private static void add(Map<Integer, Integer> list, int id, int count) {
        int left = list.getOrDefault(id, 0) + count;
        if (left > 0) {
            list.put(id, left);
        } else {
            list.remove(id);
        }
    }

    synchronized void handle(char command, int a, int b, int c, List<Message> out) throws IOException {
        Farm farm = farms.get(a);
        switch (command) {
            case 'L': {
                Message user = new Message('U');
                user.writeInt(PLAYER);
                user.writeUTF("Minh");
                user.writeInt(exp);
                user.writeInt(coins);
                user.writeInt(gold);
                user.writeInt(deferTakes);
                user.writeBoolean(newPlayer);
                out.add(user);
                Message neighbour = new Message('N');
                neighbour.writeInt(NEIGHBOUR);
                neighbour.writeUTF("Lan;12");
                out.add(neighbour);
                out.add(inventory());
                out.add(farm(PLAYER));
                int tending = 0;
                for (Plot plot : farms.get(PLAYER).plots) {
                    tending += plot.crop != -1 && (plot.flags & 3) != 0 ? 1 : 0;
                }
                if (tending > 0 && !asked) {
                    asked = true;
                    out.add(text('W', tending + " ô cần chăm sóc. Dùng máy (2 xu một ô): tưới nước hay diệt cỏ?"));
                }
                return;
            }
            case 'F':
                out.add(farm(a));
                return;
            case 'E':
                if (a != PLAYER) {
                    out.add(text('M', "Chỉ chủ trang trại được mua đất."));
                } else if (farm.plots.size() >= 48) {
                    out.add(text('M', "Trang trại đã hết chỗ."));
                } else {
                    Message ask = new Message('Q');
                    ask.writeByte(1);
                    ask.writeUTF("Mua thêm một ô đất với giá " + landPrice() + " xu?");
                    out.add(ask);
                }
                return;
            case 'Y': {
                int price = landPrice();
                if (a != 1 || coins < price) {
                    out.add(text('M', "Bạn không đủ tiền."));
                    return;
                }
                int before = coins;
                coins -= price;
                farm = farms.get(PLAYER);
                farm.plots.add(new Plot());
                out.add(farm(PLAYER));
                out.add(coinGain(before, farm.plots.size() - 1, 0));
                return;
            }
            case 'P': {
                Plot plot = farm.plots.get(b);
                if (c == -1) {
                    farm.plots.set(b, new Plot());
                } else if (plot.crop != -1) {
                    out.add(text('M', "Ô này đã có cây."));
                } else if (inventory[0].getOrDefault(c, 0) <= 0) {
                    out.add(text('M', "Bạn đã hết hạt giống này."));
                } else {
                    add(inventory[0], c, -1);
                    farm.plots.set(b, plot(c, 0, 0, System.currentTimeMillis()));
                    Message m = new Message('P');
                    m.writeShort(b);
                    m.writeShort(c);
                    out.add(m);
                }
                return;
            }
            case 'U':
                useItem(a, farm, b, c, out);
                return;
            case 'H': {
                Plot plot = farm.plots.get(b);
                int amount;
                if (!ripe(plot)) {
                    out.add(text('M', "Cây chưa thể thu hoạch."));
                    return;
                } else if (a == PLAYER) {
                    amount = 5 + plot.fertility / 20;
                    plot.health = 100;
                } else if (plot.health >= 20) {
                    out.add(text('M', "Ô này đã bị hái rồi."));
                    return;
                } else {
                    amount = 2;
                    plot.health = 20;
                }
                add(inventory[1], plot.crop, amount);
                Message m = new Message('H');
                m.writeShort(b);
                m.writeInt(amount);
                out.add(m);
                return;
            }
            case 'K': {
                Animal animal = findAnimal(farm, b);
                if (a != PLAYER || animal == null) {
                    out.add(text('M', "Không bán được con vật này."));
                    return;
                }
                farm.animals.remove(animal);
                coins += num(animal.type, 7) * Math.min(3, 1 + age(animal) * 3 / (num(animal.type, 6) * 60)) / 3;
                Message m = new Message('X');
                m.writeInt(b);
                m.writeInt(coins);
                out.add(m);
                return;
            }
            case 'C': {
                Animal animal = findAnimal(farm, b);
                int amount = animal == null ? 0 : ready(animal);
                if (amount == 0) {
                    out.add(text('M', "Chưa có sản phẩm."));
                    return;
                }
                animal.lastCollect = System.currentTimeMillis();
                add(inventory[1], animal.type, amount);
                Message m = new Message('C');
                m.writeInt(b);
                m.writeInt(amount);
                out.add(m);
                return;
            }
            case 'T': {
                int flag = b == 1 ? 1 : 2;
                int count = 0;
                for (Plot plot : farm.plots) {
                    count += (plot.flags & flag) != 0 ? 1 : 0;
                }
                if (a != PLAYER || coins < count * 2) {
                    out.add(text('M', "Bạn không đủ tiền."));
                    return;
                }
                for (Plot plot : farm.plots) {
                    plot.flags &= ~flag;
                }
                coins -= count * 2;
                Message m = new Message('R');
                m.writeInt(a);
                m.writeInt(coins);
                m.writeByte(1);
                m.writeUTF("Máy đã chăm sóc " + count + " ô.");
                out.add(m);
                return;
            }
            case 'B': {
                String[] def = defs.get(a);
                boolean seed = def != null && def[0].equals("S");
                int price = def == null ? 0 : num(a, (seed ? 6 : 5) + c) * b;
                if (price <= 0 || b <= 0 || seed == (a >= 100)) {
                    out.add(text('M', "Không bán thứ này bằng loại tiền đó."));
                } else if (pay(price, c, out)) {
                    add(inventory[seed ? 0 : 2], a, b);
                    out.add(bought(a, b, c));
                }
                return;
            }
            case 'A': {
                String[] def = defs.get(a);
                if (def == null || !def[0].equals("A") || num(a, 7 + b) <= 0) {
                    out.add(text('M', "Không bán con vật này."));
                } else if (pay(num(a, 7 + b), b, out)) {
                    Animal animal = animal(0, a, 0, System.currentTimeMillis());
                    farm = farms.get(PLAYER);
                    for (Animal other : farm.animals) {
                        animal.id = Math.max(animal.id, other.id + 1);
                    }
                    animal.bornAt = System.currentTimeMillis();
                    farm.animals.add(animal);
                    out.add(bought(a, 1, b));
                    out.add(farm(PLAYER));
                }
                return;
            }
            case 'S': {
                int list = inventory[1].containsKey(a) ? 1 : 3;
                int count = inventory[list].getOrDefault(a, 0);
                if (count == 0) {
                    out.add(text('M', "Bạn không có thứ này."));
                    return;
                }
                int unit = a < 50 ? num(a, 6) : a < 100 ? num(a, 7) / 10 : num(a, 5) / 2;
                inventory[list].remove(a);
                coins += count * unit;
                Message m = new Message('D');
                m.writeInt(count * unit);
                m.writeInt(coins);
                m.writeShort(a);
                out.add(m);
                return;
            }
            default:
        }
    }

    private int landPrice() {
        return 50 * (farms.get(PLAYER).plots.size() - 9);
    }

    /** Takes the price in coins (currency 0) or gold, or says it is not enough. */
    private boolean pay(int price, int currency, List<Message> out) throws IOException {
        if ((currency == 0 ? coins : gold) < price) {
            out.add(text('M', "Bạn không đủ tiền."));
            return false;
        }
        if (currency == 0) {
            coins -= price;
        } else {
            gold -= price;
        }
        return true;
    }

    private Message bought(int id, int count, int currency) throws IOException {
        Message m = new Message('T');
        m.writeShort(id);
        m.writeInt(count);
        m.writeInt(currency == 0 ? coins : gold);
        m.writeByte(1 + currency);
        return m;
    }

    /** Item 100 is the free plot cure; kind 0 items go on plots; food (group 5) feeds its kind. */
    private void useItem(int owner, Farm farm, int target, int item, List<Message> out) throws IOException {
        String[] def = defs.get(item);
        if (item != 100 && inventory[2].getOrDefault(item, 0) <= 0) {
            out.add(text('M', "Bạn không có vật phẩm này."));
            return;
        }
        int group = item == 100 ? 1 : num(item, 3);
        int kind = item == 100 ? 0 : num(item, 4);
        int before = coins;
        Animal helped = null;
        if (kind == 0) {
            Plot plot = farm.plots.get(target);
            plot.flags &= group == 1 ? ~4 : group == 7 ? ~1 : group == 3 ? ~2 : ~0;
            plot.fertility = group == 2 ? 100 : plot.fertility;
        } else if (group == 5) {
            for (Animal animal : farm.animals) {
                int category = num(animal.type, 3);
                if (kind == category || kind == 101 || kind == 100 && category != 4) {
                    animal.health = Math.min(100, animal.health + 10);
                    out.add(animalState(owner, animal));
                }
            }
        } else {
            helped = findAnimal(farm, target);
            if (helped == null) {
                out.add(text('M', "Không thấy con vật này."));
                return;
            }
            helped.flags &= item == 120 ? ~2 : item == 121 ? ~1 : group == 9 ? ~4 : ~0;
            helped.health = group == 6 ? 100 : group == 9 ? Math.min(100, helped.health + 30) : helped.health;
            out.add(animalState(owner, helped));
        }
        if (item != 100) {
            add(inventory[2], item, -1);
            out.add(inventory());
        }
        if (kind == 0) {
            out.add(slot(owner, target));
        }
        exp++;
        if (owner != PLAYER) {
            coins += 2;
            out.add(coinGain(before, kind == 0 ? target : -1, helped == null ? 0 : helped.id));
        }
        Message m = new Message('R');
        m.writeInt(owner);
        m.writeInt(exp);
        m.writeByte(0);
        m.writeUTF("Đã dùng " + (item == 100 ? "thuốc trừ sâu" : def[2]) + ".");
        out.add(m);
    }
}
