/*
 * Grid adapter for PromoApp entries. Each cell, new or recycled, gets the app's title, an image
 * that Glide loads from a fixed image host plus the app's imagePath, and a click listener that
 * opens the app's store page, trying the market scheme first and falling back to the web.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import social.hideview.Wnoseen.R;

/**
 * The start screen's promo grid: a cell per app with its image and title; a tap opens the app's
 * market page, or its web page where no store app is there.
 */
public class PromoAppGridAdapter extends ArrayAdapter<PromoApp> {

    public PromoAppGridAdapter(Context context, List<PromoApp> apps) {
        super(context, R.layout.promo_app_item, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing a recycled cell means all three bindings below must run on every call.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.promo_app_item, parent, false);
        // final so the anonymous listener can capture it; each listener captures the entry for its
        // own position.
        final PromoApp app = getItem(position);
        ((TextView) cell.findViewById(R.id.promo_title)).setText(app.getTitle());
        // Glide loads the image off the main thread; giving it the same ImageView again replaces
        // any earlier request for that view.
        Glide.with(getContext()).load("https://image.winudf.com/v2/" + app.getImagePath())
                .into((ImageView) cell.findViewById(R.id.promo_image));
        // A new listener replaces the previous one, so a recycled cell opens the app it now shows.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme throws ActivityNotFoundException when no app handles it; that
                // case, and only that one, falls back to the store's web page for the same package
                // id.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
                }
            }
        });
        return cell;
    }
}
