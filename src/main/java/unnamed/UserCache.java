/*
 * Keeps one UserInfo per player id in a list shared by the whole program. Adding an id already
 * present drops the old entry and appends the new one at the end.
 */
package unnamed;

import java.util.Vector;

public class UserCache {
    private static Vector users = new Vector();

    /**
     * A linear search that returns null when the id is absent.
     */
    public static UserInfo find(int id) {
        for (int i = 0; i < users.size(); i++) {
            UserInfo user = (UserInfo) users.elementAt(i);
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public static void add(UserInfo user) {
        UserInfo old = find(user.id);
        if (old != null) {
            users.removeElement(old);
        }
        users.addElement(user);
    }
}
