/*
 * ArrayAdapter that inflates the given row layout, or reuses a recycled row, and writes a
 * message's text and date into it. Subclasses call super.getView and then fill in extra views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import social.hideview.Wnoseen.R;

/**
 * One conversation's messages, a row each with its text and date.
 */
public class MessageListAdapter extends ArrayAdapter<ChatMessage> {
    /**
     * Kept here because getView inflates this layout itself, instead of using ArrayAdapter's
     * default row handling.
     */
    private int layout;

    public MessageListAdapter(Context context, int layout, List<ChatMessage> messages) {
        super(context, layout, messages);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view it shows must be set on each call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(this.layout, parent, false);
        ((TextView) row.findViewById(R.id.message)).setText(getItem(position).getMessage());
        ((TextView) row.findViewById(R.id.date)).setText(getItem(position).getDate());
        return row;
    }
}
