package unnamed;

import main.GameUi;

/**
 * A choice: a soft key, a prompt's answer or a list entry. It runs its own action when it has
 * one; otherwise a soft key or prompt answer calls the screen's onMenuSelect(id, -1) and a list
 * entry its onMenuAction(id, index).
 */
public class MenuItem {
    public String label;
    public int id;
    public int index = -1;
    public PendingAction action;
    /** A shop entry that asks for a quantity first. */
    public boolean counted;

    public MenuItem(String label, int id) {
        this.label = label;
        this.id = id;
    }

    protected MenuItem(String label, int id, int index) {
        this(label, id);
        this.index = index;
    }

    public MenuItem(String label, PendingAction action) {
        this.label = label;
        this.action = action;
    }

    public void run() {
        if (action != null) {
            action.run();
        } else {
            GameUi.currentScreen.onMenuSelect(id, -1);
        }
    }

    public void choose() {
        if (action != null) {
            action.run();
        } else {
            GameUi.currentScreen.onMenuAction(id, index);
        }
    }

    /** The text of the entry's row in a list. */
    public String info() {
        return label;
    }
}
