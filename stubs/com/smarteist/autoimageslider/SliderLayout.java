package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.SliderItemView;

/**
 * Stand-in for the auto image slider library, which no registry serves: it shows one slide at a time
 * and goes on to the next after each scroll time while it is on the screen. It draws no page
 * indicator.
 */
public class SliderLayout extends FrameLayout {
    private long scrollTimeMillis = 5000;
    private int current = 0;
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                getChildAt(SliderLayout.this.current).setVisibility(GONE);
                SliderLayout.this.current = (SliderLayout.this.current + 1) % getChildCount();
                getChildAt(SliderLayout.this.current).setVisibility(VISIBLE);
            }
            postDelayed(this, SliderLayout.this.scrollTimeMillis);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides are children switched between VISIBLE and GONE, so one shows at a time and none can
     * be swiped, unlike the library's paged slider.
     */
    public void addSliderView(SliderItemView slide) {
        slide.setVisibility(getChildCount() == 0 ? VISIBLE : GONE);
        addView(slide);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(this.next, this.scrollTimeMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this.next);
        super.onDetachedFromWindow();
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeMillis = seconds * 1000L;
    }
}
