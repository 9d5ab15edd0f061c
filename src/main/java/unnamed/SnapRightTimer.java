/*
 * Right-edge form of SnapLeftTimer: it keeps the whole animation and overrides only the target x.
 */
package unnamed;

import social.hideview.Wnoseen.service.ChatHeadService;

/**
 * Carries the chat head from startX to the right edge, where it lies wholly on the screen.
 */
public class SnapRightTimer extends SnapLeftTimer {

    public SnapRightTimer(ChatHeadService service, long millisInFuture, long countDownInterval, int startX) {
        super(service, millisInFuture, countDownInterval, startX);
    }

    @Override
    int edgeX() {
        // Leaves the whole head on screen; for example, a screen width of 1080 and a head width of
        // 150 give 930. It is read on each tick, so it follows the layout's current width.
        return this.service.screenSize.x - this.service.chatHeadLayout.getWidth();
    }
}
