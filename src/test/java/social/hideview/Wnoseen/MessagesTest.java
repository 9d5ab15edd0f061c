/*
 * Robolectric tests that feed fake status-bar notifications to NLService and check the results:
 * the conversations in MessageDatabase, MainActivity's rows, an open MessageListActivitiy, the
 * app's own notification, the ChatHeadService start and the delete-all dialog. post() idles the
 * main looper after each notification, and startMain() runs AsyncTask work inline, so assertions
 * see finished work. Checks read the activities' static list fields, which the activity built last
 * has set.
 */
package social.hideview.Wnoseen;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import social.hideview.Wnoseen.service.ChatHeadService;
import social.hideview.Wnoseen.service.NLService;
import unnamed.MessageDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Each call builds a new NLService and sends notification id 1 with the package as both
     * package names, then idles the main looper so anything the service posted has run.
     */
    static void post(String pack, String title, String... lines) {
        NLService service = Robolectric.buildService(NLService.class).create().get();
        Notification notification = new Notification();
        notification.extras.putString("android.title", title);
        notification.extras.putCharSequence("android.text", "new message");
        // With no lines this extra is left out, so post(pack, title) sends only a title and text.
        if (lines.length > 0) {
            notification.extras.putCharSequenceArray("android.textLines", lines);
        }
        service.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The inline executor runs each AsyncTask's background work inside execute(); the idle then
     * delivers what it posted, so the list is loaded on return.
     */
    static MainActivity startMain() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * These posts come before the activity starts, so the activity receives them through its first
     * load.
     */
    static MainActivity mainWithMessages() {
        post("com.whatsapp", "Alice", "hello");
        post("com.whatsapp", "Bob", "yo");
        return startMain();
    }

    private static int rows() {
        return MainActivity.listView.getAdapter().getCount();
    }

    @Test
    public void whatsAppNotificationsAreStoredAndShownWhereOpen() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_messages_w).getVisibility());
        Intent open = new Intent().putExtra("username", "Team").putExtra("social", 1);
        // Team's conversation is opened before the posts so its static messageListView can be
        // checked for the new message.
        Robolectric.buildActivity(MessageListActivitiy.class, open).setup();

        // Only this summary's last line is expected to be stored: Team and Bob are the only two
        // conversations, so Alice's earlier line makes none.
        post("com.whatsapp", "WhatsApp", "Alice: earlier", "Team: hi there");
        post("com.whatsapp", "Bob", "hello");
        // Another package is expected to be ignored, and a post with no text lines (Dan) to store
        // nothing.
        post("org.other", "Carol", "ignored");
        post("com.whatsapp", "Dan");

        MessageDatabase store = new MessageDatabase(main);
        assertEquals(2, store.getConversations().size());
        assertEquals("hi there", store.getMessages("Team", 1).get(0).getMessage());
        ListView list = (ListView) main.findViewById(R.id.listview_w);
        assertEquals(2, list.getAdapter().getCount());
        // Bob, posted after Team, is expected on row 0: newest conversation first.
        assertEquals("Bob", text(list.getAdapter().getView(0, null, list), R.id.username));
        assertEquals("Team", text(list.getAdapter().getView(1, null, list), R.id.username));
        assertEquals(View.GONE, main.findViewById(R.id.no_messages_w).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        ListView conversation = MessageListActivitiy.messageListView;
        assertEquals(1, conversation.getAdapter().getCount());
        assertEquals("hi there", text(conversation.getAdapter().getView(0, null, conversation), R.id.message));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Bob", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // getNextStartedService takes the earliest start not yet taken, so this start comes from
        // Team's post, the first one.
        Intent head = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), head.getComponent().getClassName());
        assertEquals("Team", head.getStringExtra("sender"));
        assertEquals("hi there", head.getStringExtra("message"));
        assertEquals("w", head.getStringExtra("social_type"));
    }

    @Test
    public void tapOnConversationOpensIt() {
        // Alice gets "second" before "hello", and Bob posts last, so Alice is row 1 and her screen
        // lists "hello" second.
        post("com.whatsapp", "Alice", "second");
        MainActivity main = mainWithMessages();
        shadowOf(MainActivity.listView).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivitiy.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alice", intent.getStringExtra("username"));
        MessageListActivitiy conversation = Robolectric.buildActivity(MessageListActivitiy.class, intent).setup().get();
        ListView list = (ListView) conversation.findViewById(R.id.message_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("hello", text(list.getAdapter().getView(1, null, list), R.id.message));
    }

    @Test
    public void deleteAllAsksFirst() {
        MainActivity main = mainWithMessages();
        // Eve arrives after the activity started; the later count of 3 shows the open list takes
        // live posts.
        post("com.whatsapp", "Eve", "latest");
        main.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.w_conv_delete), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, rows());
        assertEquals(3, new MessageDatabase(main).getConversations().size());

        // This time the positive button is clicked, which must empty store and list, show the
        // empty view and hide the button.
        main.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows());
        assertEquals(0, new MessageDatabase(main).getConversations().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_messages_w).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
    }
}
