/*
 * Conversation list adapter that reuses MessageListAdapter's row building and adds the sender's
 * name. Its rows must hold the username, message and date views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import social.hideview.Wnoseen.R;

/**
 * The conversation list: each row is its conversation's latest message row, with the sender's name.
 */
public class ConversationListAdapter extends MessageListAdapter {

    public ConversationListAdapter(Context context, int layout, List<ChatMessage> conversations) {
        super(context, layout, conversations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent fills the message and date, and may reuse a recycled row; the name is set
        // each time, so a recycled row never keeps the previous sender.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.username)).setText(getItem(position).getUsername());
        return row;
    }
}
