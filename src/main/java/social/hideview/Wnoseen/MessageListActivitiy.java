/*
 * Shows one conversation, read from MessageDatabase by the sender name and network number that
 * arrive as intent extras. Those two values are written to the shared preferences before the list
 * is built. The loaded list and its ListView are published in static fields, so code that holds no
 * reference to this activity can reach them and redraw them, through runOnMainThread, while the
 * screen is open.
 */
package social.hideview.Wnoseen;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.ChatMessage;
import unnamed.MessageDatabase;
import unnamed.MessageListAdapter;

/**
 * One conversation's messages, scrolled to the newest. The conversation is stored under "username"
 * and "social", where NLService reads it to refresh this list when a message arrives.
 */
public class MessageListActivitiy extends BaseActivity {
    /**
     * Static and public, and replaced on every onCreate, so it always holds the list of the most
     * recently created instance; code outside the activity can change it and then ask the adapter
     * to redraw.
     */
    public static List<ChatMessage> messages = new ArrayList<>();
    public static ListView messageListView;

    /**
     * Forwards to MainActivity's poster, so callers on a background thread can update
     * messageListView, which may only be touched on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        MainActivity.postToMainThread(runnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);

        String username = getIntent().getStringExtra("username");
        // A missing "social" extra falls back to network 1.
        int social = getIntent().getIntExtra("social", 1);
        // apply() writes in the background, so the conversation is in memory at once even before
        // the file is saved.
        getSharedPreferences("social.hideview.Wnoseen.SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("username", username).putInt("social", social).apply();

        messages = new MessageDatabase(this).getMessages(username, social);
        messageListView = (ListView) findViewById(R.id.message_list);
        messageListView.setAdapter(new MessageListAdapter(this, R.layout.message_list_item, messages));
        // Moves to the end of the list; the database returns messages oldest first, so the end is
        // the newest message.
        messageListView.setSelection(messages.size());
    }
}
