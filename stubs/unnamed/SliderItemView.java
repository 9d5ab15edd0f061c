package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for a slide of the auto image slider library, which no registry serves: its image,
 * loaded with Glide, under its description; a click reaches the slide's listener.
 */
public class SliderItemView extends FrameLayout {
    private ImageView image;
    private TextView description;

    public interface OnSliderClickListener {
        void onSliderClick(SliderItemView sliderView);
    }

    public SliderItemView(Context context) {
        super(context);
        this.image = new ImageView(context);
        addView(this.image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.description = new TextView(context);
        this.description.setTextColor(Color.WHITE);
        this.description.setBackgroundColor(0x99000000);
        addView(this.description, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setDescription(String text) {
        this.description.setText(text);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.image.setScaleType(scaleType);
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(this.image);
    }

    public void setOnSliderClickListener(final OnSliderClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSliderClick(SliderItemView.this);
            }
        });
    }
}
