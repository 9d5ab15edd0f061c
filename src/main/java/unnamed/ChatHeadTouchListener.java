/*
 * Drives the chat head overlay through touch events, reading and writing drag state kept in public
 * fields of ChatHeadService. A press records the head's position and the raw pointer position, and
 * shows the remove target. Each move sets the head's window position to the press position plus
 * the pointer's total travel. A release hides the target and then chooses, in a fixed order,
 * between a tap, removal over the target, or a snap to an edge.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager.LayoutParams;

import social.hideview.Wnoseen.service.ChatHeadService;

/**
 * Drags the chat head. A press shows the remove target; a release over it stops the service, a
 * press that hardly moved is a tap that opens the app, and any other release snaps the head to the
 * nearer edge.
 */
public class ChatHeadTouchListener implements View.OnTouchListener {
    private ChatHeadService service;

    public ChatHeadTouchListener(ChatHeadService service) {
        this.service = service;
    }

    /**
     * Tests the head's centre, not its corner, against the target's window rectangle; for example,
     * a 100 px head at (300, 900) has its centre at (350, 950), which counts if the target spans x
     * 300 to 400 and y 900 to 1000.
     */
    private boolean isOverRemoveView(LayoutParams headParams) {
        LayoutParams removeParams = (LayoutParams) this.service.removeLayout.getLayoutParams();
        Rect removeBounds = new Rect(removeParams.x, removeParams.y,
                removeParams.x + this.service.removeLayout.getWidth(),
                removeParams.y + this.service.removeLayout.getHeight());
        return removeBounds.contains(headParams.x + this.service.chatHeadLayout.getWidth() / 2,
                headParams.y + this.service.chatHeadLayout.getHeight() / 2);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        LayoutParams params = (LayoutParams) this.service.chatHeadLayout.getLayoutParams();
        // Total travel since the press, not since the last event. On a down event these values use
        // the previous press and are not read.
        int dx = (int) event.getRawX() - this.service.touchRawX;
        int dy = (int) event.getRawY() - this.service.touchRawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start position and raw press point are kept on the service, so they survive
                // from one event to the next.
                this.service.touchStartX = params.x;
                this.service.touchStartY = params.y;
                this.service.touchRawX = (int) event.getRawX();
                this.service.touchRawY = (int) event.getRawY();
                this.service.removeLayout.setVisibility(View.VISIBLE);
                this.service.positionRemoveView();
                break;
            case MotionEvent.ACTION_MOVE:
                // The position is always computed from the press point, so rounding does not build
                // up; for example, a start of (0, 300) and travel of (100, 100) puts the head at
                // (100, 400).
                params.x = this.service.touchStartX + dx;
                params.y = this.service.touchStartY + dy;
                this.service.windowManager.updateViewLayout(this.service.chatHeadLayout, params);
                break;
            case MotionEvent.ACTION_UP:
                this.service.removeLayout.setVisibility(View.GONE);
                // The device's touch slop in pixels marks the line between a tap and a drag.
                int slop = ViewConfiguration.get(this.service).getScaledTouchSlop();
                // The tap test comes first, so a press that barely moves opens the app even when
                // the head lies over the remove target.
                if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    this.service.openMainActivity(view);
                } else if (isOverRemoveView(params)) {
                    this.service.stopSelf();
                } else {
                    // Only params.x is passed; the vertical position the drag set is left as it
                    // is.
                    this.service.moveToNearestEdge(params.x);
                }
                break;
        }
        // Consuming every event, the down event included, is what makes the move and release
        // events arrive here.
        return true;
    }
}
