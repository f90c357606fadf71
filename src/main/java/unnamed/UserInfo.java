package unnamed;

/**
 * A player the server told about. data is the server's record "name;level", decoded on first use.
 */
public class UserInfo {
    public int id;
    public String name;
    public String data;

    public UserInfo(int id, String data) {
        this.id = id;
        this.data = data;
    }

    public void decode(String record) {
        int end = record.indexOf(';');
        name = end < 0 ? record : record.substring(0, end);
    }
}
