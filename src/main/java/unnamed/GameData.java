/*
 * Parses the definitions resource once in load into static tables, which the rest of the game
 * reads through seedDef, animalDef and animalDefAt. read pulls the whole file into a UTF-8 string,
 * and split cuts it first into lines and then into fields. The one-letter first field chooses
 * which record a line builds; any other line is skipped. load must run before any lookup, because
 * seedDefs, sheetSpecs and sheetImages stay null until it finishes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The game's definitions, read from /defs.txt: one per line, fields split by ';'. S lines are
 * crops (id in order from 0), A animals, I items, R rectangles of the crop sheet.
 */
public class GameData {
    public static SeedDef[] seedDefs;
    public static Vector animalDefs = new Vector();
    public static Vector itemDefs = new Vector();
    public static Sheet[] sheetSpecs;
    public static Image[] sheetImages;

    public static void load() {
        Vector seeds = new Vector();
        Vector sheets = new Vector();
        // Splitting on '\n' alone is enough here because each line is trimmed before its fields
        // are split, which also drops a trailing '\r'.
        String[] lines = split(read("/defs.txt"), '\n');
        for (int i = 0; i < lines.length; i++) {
            String[] f = split(lines[i].trim(), ';');
            // A first field that is not exactly one character long, including the one from a blank
            // line, becomes '#'. That matches no case, so the line is ignored.
            char type = f[0].length() == 1 ? f[0].charAt(0) : '#';
            if (type == 'S') {
                SeedDef def = new SeedDef();
                // A line with too few fields or a non-numeric number throws, which ends load.
                def.id = num(f[1]);
                def.name = f[2];
                def.iconId = num(f[3]);
                def.growHours = num(f[4]);
                def.maxAge = num(f[5]);
                def.prices = new int[]{num(f[6]), num(f[7])};
                def.spriteIds = new int[6];
                // There is one sprite per growth stage 0 to 5, and each is an index into
                // sheetSpecs; Plot.paint reads it by stage.
                for (int k = 0; k < 6; k++) {
                    def.spriteIds[k] = num(f[8 + k]);
                }
                seeds.addElement(def);
            } else if (type == 'A') {
                AnimalDef def = new AnimalDef();
                def.id = num(f[1]);
                def.label = f[2];
                def.category = num(f[3]);
                def.productId = num(f[4]);
                def.iconId = num(f[5]);
                def.growTime = num(f[6]);
                def.prices = new int[]{num(f[7]), num(f[8])};
                def.frames = new int[]{num(f[9]), num(f[10]), num(f[11])};
                animalDefs.addElement(def);
            } else if (type == 'I') {
                ItemDef def = new ItemDef();
                def.id = num(f[1]);
                def.name = f[2];
                def.group = (byte) num(f[3]);
                def.kind = num(f[4]);
                def.coinPrice = num(f[5]);
                def.goldPrice = num(f[6]);
                def.inShop = num(f[7]) == 1;
                itemDefs.addElement(def);
            } else if (type == 'R') {
                Sheet sheet = new Sheet();
                sheet.x = num(f[1]);
                sheet.y = num(f[2]);
                sheet.w = num(f[3]);
                sheet.h = num(f[4]);
                sheet.index = num(f[5]);
                sheets.addElement(sheet);
            }
        }
        seedDefs = new SeedDef[seeds.size()];
        seeds.copyInto(seedDefs);
        sheetSpecs = new Sheet[sheets.size()];
        sheets.copyInto(sheetSpecs);
        // Only one sheet image is loaded, so a rectangle's index must be 0 for Plot.paint to find
        // its image.
        sheetImages = new Image[]{ImageLoader.read("crops")};
    }

    /**
     * Looks the seed up by position in seedDefs, not by def.id, and returns null for an id outside
     * the array.
     */
    public static SeedDef seedDef(int id) {
        return id >= 0 && id < seedDefs.length ? seedDefs[id] : null;
    }

    /**
     * Linear search by id that returns null when no A line had that id.
     */
    public static AnimalDef animalDef(int id) {
        for (int i = 0; i < animalDefs.size(); i++) {
            AnimalDef def = (AnimalDef) animalDefs.elementAt(i);
            if (def.id == id) {
                return def;
            }
        }
        return null;
    }

    /** The animal at a place of the shop's list. */
    public static AnimalDef animalDefAt(int index) {
        // Reads by load order rather than by id; Vector.elementAt throws when index is out of
        // range.
        return (AnimalDef) animalDefs.elementAt(index);
    }

    private static int num(String s) {
        // Trimming allows spaces around a number, and non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(s.trim());
    }

    /**
     * Keeps empty fields and never returns an empty array: "a;;b" gives ["a", "", "b"], "a;" gives
     * ["a", ""] and "" gives [""].
     */
    static String[] split(String s, char sep) {
        Vector parts = new Vector();
        int start = 0;
        for (int end; (end = s.indexOf(sep, start)) >= 0; start = end + 1) {
            parts.addElement(s.substring(start, end));
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    private static String read(String name) {
        try {
            // getResourceAsStream gives null for a missing resource, and the read call below then
            // throws NullPointerException rather than going through the catch.
            InputStream in = GameData.class.getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            in.close();
            // The text is decoded only after all bytes are read, so a multi-byte UTF-8 character
            // is never split.
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            // An IO failure is raised as an unchecked exception that carries only the resource
            // name.
            throw new RuntimeException(name);
        }
    }
}
