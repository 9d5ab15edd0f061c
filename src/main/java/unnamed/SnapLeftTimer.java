/*
 * CountDownTimer that animates the chat head's window x toward an edge. Each tick turns the
 * elapsed time into a step count and asks the service's dampedOscillation for the offset from the
 * edge. The finish callback then places the head exactly on the edge, so the animation always ends
 * there. SnapRightTimer changes only the target edge, through edgeX.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.WindowManager.LayoutParams;

import social.hideview.Wnoseen.service.ChatHeadService;

/**
 * Carries the chat head from startX to the left edge, its distance from the edge shrinking and
 * swinging by the service's dampedOscillation, one time unit a tick.
 */
public class SnapLeftTimer extends CountDownTimer {
    ChatHeadService service;
    /**
     * Kept because CountDownTimer does not expose these values, and onTick needs them to work out
     * elapsed steps.
     */
    private long millisInFuture;
    private long countDownInterval;
    private int startX;

    public SnapLeftTimer(ChatHeadService service, long millisInFuture, long countDownInterval, int startX) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.startX = startX;
    }

    private void moveTo(int x) {
        LayoutParams params = (LayoutParams) this.service.chatHeadLayout.getLayoutParams();
        params.x = x;
        this.service.windowManager.updateViewLayout(this.service.chatHeadLayout, params);
    }

    /**
     * Package-private so the right-edge subclass can override the target; here the edge is x 0.
     */
    int edgeX() {
        return 0;
    }

    @Override
    public void onFinish() {
        // The final tick may not land on the edge, so the head is set there once more.
        moveTo(edgeX());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole intervals elapsed; for example, 500 ms in total, 20 ms steps and 440 ms left give
        // (500 - 440) / 20 = 3.
        long time = (this.millisInFuture - millisUntilFinished) / this.countDownInterval;
        // The offset is measured from the edge, and starts at the distance the head had when
        // released. The long result is cast to int, so any fraction is dropped.
        moveTo(edgeX() + (int) this.service.dampedOscillation(time, this.startX - edgeX()));
    }
}
