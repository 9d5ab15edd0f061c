/*
 * Value object for one message, built by NotificationListener code and by MessageDatabase.query.
 * It carries the fields that addMessage stores; the id is set only for rows read back from the
 * database.
 */
package unnamed;

/**
 * One captured message: its conversation (sender name and social network), its text and date, and
 * its row id in MessageDatabase (0 until it is stored).
 */
public class ChatMessage {
    private String username;
    private int social;
    private String message;
    private String date;
    private int id;

    /**
     * The row id comes last here, although query reads it from column 0.
     */
    public ChatMessage(String username, int social, String message, String date, int id) {
        this.username = username;
        this.social = social;
        this.message = message;
        this.date = date;
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public int getSocial() {
        return this.social;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDate() {
        return this.date;
    }
}
