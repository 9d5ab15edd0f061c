package social.hideview.Wnoseen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import social.hideview.Wnoseen.MainActivity;
import social.hideview.Wnoseen.MessageListActivitiy;
import social.hideview.Wnoseen.R;

import unnamed.ChatMessage;
import unnamed.ConversationListAdapter;
import unnamed.MessageDatabase;
import unnamed.MessageListAdapter;

/**
 * Copies incoming notifications from packages containing "com.whatsapp" into the local message
 * store. It then mirrors them as its own notification and chat head and refreshes any open lists.
 */
public class NLService extends NotificationListenerService {

    ConversationListAdapter conversationAdapter;
    Context appContext;
    MessageDatabase messageStore;
    Calendar calendar;
    TimeZone timeZone;
    SimpleDateFormat dateFormat;
    String timestamp;
    SharedPreferences prefs;

    /**
     * One channel per conversation id. Creating a channel that already exists does not add
     * another.
     */
    private void showNotification (String title, String text, int conversationId, String messageText, String socialName) {
        int icon = R.drawable.notif;
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String CHANNEL_ID = "channel_"+conversationId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Noseen Notifications", importance);
            mNotifyMgr.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.app_icon))
                .setSmallIcon(icon)
                .setTicker(messageText)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setChannelId(CHANNEL_ID)
                .setContentText(text)
                .setAutoCancel(true);
        // From Android O, importance comes from the channel, so the priority is set only on older
        // versions.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // The id is also the notification id, so a later call with the same id replaces the
        // earlier notification.
        mNotifyMgr.notify(conversationId, mBuilder.build());

    }

    /**
     * Reloads messages for the stored username and social id (defaults "User" and 1). Nothing is
     * set on a view if the message screen has no list view.
     */
    private void refreshMessageList() {
        MessageListActivitiy.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageListActivitiy.messages = messageStore.getMessages(prefs.getString("username","User"),prefs.getInt("social",1));
                    MessageListAdapter messagesAdapter = new MessageListAdapter(appContext, R.layout.message_list_item, MessageListActivitiy.messages);
                    if (MessageListActivitiy.messageListView != null) {
                        MessageListActivitiy.messageListView.setAdapter(messagesAdapter);
                        MessageListActivitiy.messageListView.invalidateViews();
                        // Selecting past the last index scrolls to the newest message.
                        MessageListActivitiy.messageListView.setSelection(MessageListActivitiy.messages.size());
                        messagesAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Reloads the conversations and hands the new adapter to MainActivity. An empty store shows the
     * empty-state view and hides the fab.
     */
    public void refreshConversationList() {
        MainActivity.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MainActivity.listView != null) {
                        MainActivity.messages = messageStore.getConversations();
                        if (MainActivity.messages.size() > 0) {
                            conversationAdapter = new ConversationListAdapter(appContext, R.layout.conversation_list_item, MainActivity.messages);
                            MainActivity.messageAdapter = conversationAdapter;
                            MainActivity.listView.setAdapter(conversationAdapter);
                            MainActivity.listView.invalidateViews();
                            MainActivity.noMessagesView.setVisibility(View.GONE);
                            MainActivity.fab.setVisibility(View.VISIBLE);
                            conversationAdapter.notifyDataSetChanged();
                        } else {
                            MainActivity.noMessagesView.setVisibility(View.VISIBLE);
                            MainActivity.fab.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        messageStore = new MessageDatabase(this);
        prefs = getSharedPreferences("social.hideview.Wnoseen.SHARED_PREFERENCES", MODE_PRIVATE);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pack = sbn.getPackageName();
        try {
            Bundle extras = sbn.getNotification().extras;
            String conversationTitle = extras.getString("android.title");
            // Notifications without text throw here and are skipped
            extras.getCharSequence("android.text").toString();
            CharSequence[] messageLines =
                    extras.getCharSequenceArray("android.textLines");

            // Matches by substring, so any package whose name contains this string is handled.
            if (pack.contains("com.whatsapp")) {
                calendar = Calendar.getInstance();
                timeZone = calendar.getTimeZone();
                dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                dateFormat.setTimeZone(timeZone);
                timestamp = dateFormat.format(calendar.getTime());

                // Without text lines there is nothing to store.
                if (messageLines == null) {
                    return;
                }
                // The last line is taken as the newest message.
                String messageText = messageLines[messageLines.length - 1].toString();

                // With this title, each line has the form "Sender: text". Everything before the
                // first ':' is the sender, and the text starts two characters later. "Sender: hi
                // there" gives "Sender" and "hi there". A line without ':' throws and is caught
                // below.
                if (conversationTitle.equals("WhatsApp")) {
                    String conversationName = messageText.substring(0, messageText.indexOf(":"));
                    messageText = messageText.substring(messageText.indexOf(":") + 2, messageText.length());
                    conversationTitle = conversationName;
                    messageStore.addMessage(new ChatMessage(conversationTitle, 1, messageText, timestamp, 0));
                }
                else {
                    messageStore.addMessage(new ChatMessage(conversationTitle, 1, messageText, timestamp, 0));
                }

                // Both switches default to on when never set.
                if (prefs.getBoolean("w_checkbox", true)) {
                    showNotification(conversationTitle, messageText, 1, "Noseen - New WhatsApp message", "w");
                }

                if (prefs.getBoolean("wd_checkbox", true)) {
                    Intent foregroundServiceIntent = new Intent(this, ChatHeadService.class);
                    foregroundServiceIntent.putExtra("sender", conversationTitle);
                    foregroundServiceIntent.putExtra("message", messageText);
                    foregroundServiceIntent.putExtra("social_type", "w");
                    startService(foregroundServiceIntent);
                }
                refreshConversationList();
                refreshMessageList();
            }
        } catch (Exception ex) {
            Log.i("err catch====>", "catch -- " + ex.getMessage());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
