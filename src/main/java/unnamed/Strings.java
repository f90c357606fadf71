/*
 * Holds the fixed texts the game shows as public constants, read by name from other classes, plus
 * price(), which formats one shop row. Server shows offlineText whenever the connection cannot
 * open, a read breaks or a request cannot be sent.
 */
package unnamed;

/**
 * The game's texts.
 */
public class Strings {
    /**
     * The array reference is final but its elements are not, so any class can still replace an
     * entry.
     */
    public static final String[] farmImages = {"coin", "iB", "buyLand", "cut", "vp", "w", "g", "wg", "m", "tc", "focus"};
    public static final String chooseText = "Ch\u1ecdn";
    public static final String menuText = "Menu";
    public static final String mainMenuText = "Ch\u1ee9c n\u0103ng";
    public static final String backText = "Tr\u1edf l\u1ea1i";
    public static final String yesText = "\u0110\u1ed3ng \u00fd";
    public static final String doneText = "Xong";
    public static final String nextText = "Ti\u1ebfp";
    public static final String leaveText = "V\u1ec1";
    public static final String feedText = "Cho \u0103n";
    public static final String navigateText = "\u0110i \u0111\u1ebfn";
    /**
     * Four place labels in a fixed order, so any index into them must stay below four.
     */
    public static final String[] places = {"Trang tr\u1ea1i c\u1ee7a t\u00f4i", "Trang tr\u1ea1i h\u00e0ng x\u00f3m", "Ch\u1ee3", "Kho h\u00e0ng"};
    public static final String choiceOneText = "T\u01b0\u1edbi n\u01b0\u1edbc";
    public static final String choiceTwoText = "Di\u1ec7t c\u1ecf";
    public static final String plotActionText = "D\u1ecdn";
    /**
     * Like soldText, this ends with a space, so a word appended to it stays separate.
     */
    public static final String outOfText = "B\u1ea1n \u0111\u00e3 h\u1ebft ";
    public static final String tonicText = "thu\u1ed1c b\u1ed5";
    public static final String notEnoughText = "Kh\u00f4ng \u0111\u1ee7 s\u1ed1 l\u01b0\u1ee3ng.";
    public static final String alreadyTakenText = "\u00d4 n\u00e0y \u0111\u00e3 b\u1ecb h\u00e1i r\u1ed3i.";
    public static final String stealText = "H\u00e1i tr\u1ed9m!";
    public static final String fluStatus = "B\u1ecb c\u00fam";
    public static final String diarrheaStatus = "Ti\u00eau ch\u1ea3y";
    public static final String sleepyStatus = "Bu\u1ed3n ng\u1ee7";
    public static final String weakStatus = "Y\u1ebfu";
    public static final String categoryOnePrefix = "Tr\u1ee9ng";
    public static final String categoryTwoPrefix = "S\u1eefa";
    public static final String userNotFoundText = "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i n\u00e0y.";
    public static final String confirmBuyText = "H\u1ebft h\u1ea1t gi\u1ed1ng. Mua th\u00eam m\u1ed9t h\u1ea1t?";
    public static final String confirmClearText = "C\u00e2y v\u1eabn c\u00f2n s\u1ed1ng. D\u1ecdn b\u1ecf?";
    public static final String leaveFarmText = "R\u1eddi kh\u1ecfi trang tr\u1ea1i \u0111\u1ec3 ra ch\u1ee3?";
    public static final String shopTab = "H\u1ea1t gi\u1ed1ng";
    public static final String itemsTab = "V\u1eadt ph\u1ea9m";
    public static final String productsTab = "N\u00f4ng s\u1ea3n";
    public static final String storageTab = "Kho";
    public static final String sellText = "B\u00e1n";
    public static final String notOwnerText = "B\u1ea1n kh\u00f4ng ph\u1ea3i ch\u1ee7 trang tr\u1ea1i n\u00e0y.";
    public static final String soldText = "B\u1ea1n b\u00e1n \u0111\u01b0\u1ee3c ";
    /**
     * currencyText and goldText start with a space because price() appends them right after the
     * number.
     */
    public static final String currencyText = " xu";
    public static final String goldText = " v\u00e0ng";
    public static final String payText = "Tr\u1ea3 b\u1eb1ng:";
    public static final String countText = "S\u1ed1 l\u01b0\u1ee3ng: ";
    public static final String loadingText = "\u0110ang t\u1ea3i...";
    public static final String offlineText = "Kh\u00f4ng k\u1ebft n\u1ed1i \u0111\u01b0\u1ee3c m\u00e1y ch\u1ee7.";
    public static final String[] hints = {
            "\u0110i b\u1eb1ng ph\u00edm 2, 4, 6, 8 ho\u1eb7c ch\u1ea1m v\u00e0o n\u01a1i mu\u1ed1n \u0111\u1ebfn.",
            "\u0110\u1ee9ng c\u1ea1nh \u00f4 \u0111\u1ea5t v\u00e0 nh\u1ea5n Ch\u1ecdn \u0111\u1ec3 cu\u1ed1c \u0111\u1ea5t, r\u1ed3i ch\u1ecdn h\u1ea1t gi\u1ed1ng \u0111\u1ec3 gieo.",
            "C\u00e2y c\u1ea7n t\u01b0\u1edbi n\u01b0\u1edbc, di\u1ec7t c\u1ecf v\u00e0 b\u00f3n ph\u00e2n. V\u00e0o Ch\u1ee9c n\u0103ng, \u0110i \u0111\u1ebfn, Ch\u1ee3 \u0111\u1ec3 mua h\u1ea1t.",
            "Ch\u1ecdn h\u1ea1t gi\u1ed1ng, ch\u1ecdn s\u1ed1 l\u01b0\u1ee3ng r\u1ed3i ch\u1ecdn c\u00e1ch tr\u1ea3 ti\u1ec1n."};

    /** A shop row: the name and its prices in each currency it is sold for. */
    public static String price(String name, int coins, int gold) {
        // Each amount appears only when above zero, and the comma only when both do. Coins 5 and
        // gold 2 give name + ": 5" + currencyText + ", 2" + goldText. Coins 5 and gold 0 drop the
        // gold part, and both at 0 leave only the name and ": ".
        return name + ": " + (coins > 0 ? coins + currencyText : "") + (coins > 0 && gold > 0 ? ", " : "")
                + (gold > 0 ? gold + goldText : "");
    }
}
