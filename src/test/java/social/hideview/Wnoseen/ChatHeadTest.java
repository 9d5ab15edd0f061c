/*
 * Robolectric tests of ChatHeadService and its touch handling. start() launches the service with
 * one message and runs the looper for 300 ms; touch() dispatches a raw MotionEvent to the head and
 * then drains the main looper. The tests then check bubble timing, edge snapping, removal through
 * the target, and tap-to-open. The drag tests count on the head starting at x 0, as the first snap
 * check shows.
 */
package social.hideview.Wnoseen;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import social.hideview.Wnoseen.service.ChatHeadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadTest {

    /**
     * Builds the extras that the service's start command reads: sender, text, and a network type
     * string.
     */
    private static Intent message(String sender, String text) {
        return new Intent().putExtra("sender", sender).putExtra("message", text).putExtra("social_type", "w");
    }

    private static void touch(ChatHeadService service, int action, int x, int y) {
        // The same coordinates serve as raw coordinates here, and those are what
        // ChatHeadTouchListener measures travel from.
        service.chatHeadLayout.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static int headX(ChatHeadService service) {
        return ((WindowManager.LayoutParams) service.chatHeadLayout.getLayoutParams()).x;
    }

    private static ServiceController<ChatHeadService> start() {
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class, message("Alice", "hello")).create().startCommand(0, 1);
        // 300 ms of looper time lets the posted work that attaches and shows the views run before
        // the test checks them.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return controller;
    }

    @Test
    public void headShowsEachMessageInABubbleForFourSeconds() {
        ChatHeadService service = start().get();
        assertTrue(service.chatHeadLayout.isAttachedToWindow());
        assertTrue(service.removeLayout.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.messageLayout.getVisibility());
        assertEquals("Alice", ((TextView) service.messageLayout.findViewById(R.id.sender_name)).getText().toString());
        assertEquals("hello", ((TextView) service.messageLayout.findViewById(R.id.txt1)).getText().toString());
        // Four seconds of looper time is enough for the bubble to hide itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, service.messageLayout.getVisibility());
        // A second command while running shows the bubble again with the new text.
        service.onStartCommand(message("Bob", "yo"), 0, 2);
        assertEquals(View.VISIBLE, service.messageLayout.getVisibility());
        assertEquals("yo", ((TextView) service.messageLayout.findViewById(R.id.txt1)).getText().toString());
    }

    @Test
    public void releasedHeadSnapsToTheNearerEdge() {
        ChatHeadService service = start().get();
        touch(service, MotionEvent.ACTION_DOWN, 10, 110);
        assertEquals(View.VISIBLE, service.removeLayout.getVisibility());
        touch(service, MotionEvent.ACTION_MOVE, 110, 210);
        // The move travelled 100 px right from the down point, and the head started at 0, so it
        // sits at 100.
        assertEquals(100, headX(service));
        touch(service, MotionEvent.ACTION_UP, 110, 210);
        assertEquals(View.GONE, service.removeLayout.getVisibility());
        // 600 ms of looper time lets the snap animation finish, and its onFinish puts the head
        // exactly on the edge.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0, headX(service));

        touch(service, MotionEvent.ACTION_DOWN, 10, 110);
        // Travel of 190 px from a head at 0 puts it at 190, which the test expects to be nearer
        // the right edge.
        touch(service, MotionEvent.ACTION_MOVE, 200, 110);
        touch(service, MotionEvent.ACTION_UP, 200, 110);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(service.screenSize.x - service.chatHeadLayout.getWidth(), headX(service));
    }

    @Test
    public void headDroppedOnTheRemoveTargetStopsTheService() {
        ServiceController<ChatHeadService> controller = start();
        ChatHeadService service = controller.get();
        touch(service, MotionEvent.ACTION_DOWN, 10, 110);
        WindowManager.LayoutParams target = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
        // Places the head's top-left so that its centre falls on the target's centre, which is the
        // point isOverRemoveView tests.
        int x = target.x + service.removeLayout.getWidth() / 2 - service.chatHeadLayout.getWidth() / 2;
        int y = target.y + service.removeLayout.getHeight() / 2 - service.chatHeadLayout.getHeight() / 2;
        // The offset of 10 matches the down point, so the travel equals the computed position; it
        // is far larger than the touch slop, so the release does not count as a tap.
        touch(service, MotionEvent.ACTION_MOVE, 10 + x, 10 + y);
        touch(service, MotionEvent.ACTION_UP, 10 + x, 10 + y);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroying the service must detach all three overlay views.
        controller.destroy();
        assertFalse(service.chatHeadLayout.isAttachedToWindow());
        assertFalse(service.messageLayout.isAttachedToWindow());
        assertFalse(service.removeLayout.isAttachedToWindow());
    }

    @Test
    public void tapOnTheHeadOpensTheApp() {
        ChatHeadService service = start().get();
        touch(service, MotionEvent.ACTION_DOWN, 10, 110);
        // A drift of 2 and 1 px, which the test relies on being under the touch slop, counts as a
        // tap.
        touch(service, MotionEvent.ACTION_UP, 12, 111);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // A tap must not also stop the service.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
