/*
 * SQLite helper for a single messages table. addMessage inserts rows, deleteAllMessages empties
 * the table, and the two readers share query(), which turns each result row into a ChatMessage by
 * column position. Conversations are told apart by the pair of username and social, and the
 * autoincrement id serves both to order messages and to find each conversation's newest one.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The captured messages, one table; a conversation is a username on a social network, and row ids
 * keep the order of arrival.
 */
public class MessageDatabase extends SQLiteOpenHelper {

    public MessageDatabase(Context context) {
        // Schema version 1; onCreate builds the table the first time the file is opened.
        super(context, "messages.db", null, 1);
    }

    /**
     * Columns are read by position, in the order onCreate declares them: id, username, social,
     * message, date. So SELECT * must keep that order. Returns an empty list when nothing matches.
     */
    private List<ChatMessage> query(String sql, String[] args) {
        List<ChatMessage> messages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            messages.add(new ChatMessage(cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                    cursor.getString(4), cursor.getInt(0)));
        }
        cursor.close();
        return messages;
    }

    public void addMessage(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("username", message.getUsername());
        values.put("social", message.getSocial());
        values.put("message", message.getMessage());
        values.put("date", message.getDate());
        // The message's own id is never stored; SQLite assigns a fresh, increasing one.
        getWritableDatabase().insert("messages", null, values);
    }

    public void deleteAllMessages() {
        getWritableDatabase().delete("messages", null, null);
    }

    /**
     * The latest message of each conversation, newest first.
     */
    public List<ChatMessage> getConversations() {
        // For example, rows 1 (A, net 1), 2 (B, net 1) and 3 (A, net 1) give the maxima 3 and 2,
        // so the result is rows 3 and then 2.
        return query("SELECT * FROM messages WHERE id IN (SELECT MAX(id) FROM messages"
                + " GROUP BY username, social) ORDER BY id DESC", null);
    }

    /**
     * One conversation's messages, oldest first.
     */
    public List<ChatMessage> getMessages(String username, int social) {
        // social is bound as text, but the INTEGER affinity of the column makes SQLite compare it
        // as a number, so "1" still matches 1.
        return query("SELECT * FROM messages WHERE username = ? AND social = ? ORDER BY id",
                new String[]{username, String.valueOf(social)});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,"
                + " social INTEGER, message TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
