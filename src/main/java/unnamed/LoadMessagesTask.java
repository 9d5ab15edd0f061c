/*
 * AsyncTask that reads the conversations from MainActivity's static store on a worker thread, then
 * on the main thread installs a new ConversationListAdapter and sets MainActivity's static list,
 * empty-state view and floating button. It relies on all of those statics having been set before
 * it finishes.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import social.hideview.Wnoseen.MainActivity;
import social.hideview.Wnoseen.R;

/**
 * Loads the conversations off the main thread and shows them on MainActivity's list, or the
 * empty-state view when there are none.
 */
public class LoadMessagesTask extends AsyncTask<String, Void, List<ChatMessage>> {
    private MainActivity activity;

    public LoadMessagesTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ChatMessage> doInBackground(String... params) {
        // Runs on a worker thread, so the database query does not block the UI; the params are not
        // used.
        return MainActivity.messageStore.getConversations();
    }

    @Override
    protected void onPostExecute(List<ChatMessage> conversations) {
        // onPostExecute runs on the main thread, which makes it the place where these views may be
        // touched.
        MainActivity.messages = conversations;
        MainActivity.messageAdapter = new ConversationListAdapter(this.activity, R.layout.conversation_list_item, conversations);
        MainActivity.listView.setAdapter(MainActivity.messageAdapter);
        // The empty view and the button are always opposites: when there are no conversations, the
        // empty view shows and the button hides.
        MainActivity.noMessagesView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        MainActivity.fab.setVisibility(conversations.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
