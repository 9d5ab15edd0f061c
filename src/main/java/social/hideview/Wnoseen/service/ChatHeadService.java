package social.hideview.Wnoseen.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import social.hideview.Wnoseen.MainActivity;
import social.hideview.Wnoseen.R;
import social.hideview.Wnoseen.utils.RoundedCorner;

import unnamed.ChatHeadTouchListener;
import unnamed.SnapLeftTimer;
import unnamed.SnapRightTimer;

/**
 * Floating chat head with a message bubble and a drag-to-remove target, drawn as overlay windows.
 * Started once per captured message.
 */
public class ChatHeadService extends Service {

    public static ImageView chatHeadImageView;
    public static ImageView removeImageView;
    public RelativeLayout chatHeadLayout;
    public RelativeLayout removeLayout;
    public RoundedCorner messageLayout;
    public WindowManager windowManager;
    public int touchStartX;
    public int touchStartY;
    public int touchRawX;
    public int touchRawY;
    public Handler handler = new Handler();
    public Runnable hideMessageTask = new Runnable() {
        public void run() {
            if (messageLayout != null) {
                messageLayout.setVisibility(View.GONE);
            }
        }
    };
    public Point screenSize = new Point();

    Bundle extras;
    int overlayType;
    private TextView senderTextView;
    private TextView messageTextView;
    private RoundedCorner messageBackground;
    private boolean isOnLeftSide = true;
    public String senderName = "";
    public String messageText = "";

    private void animateToLeftEdge(int currentX) {
        new SnapLeftTimer(this, 500, 5, currentX).start();
    }

    private void animateToRightEdge(int currentX) {
        new SnapRightTimer(this, 500, 5, currentX).start();
    }

    /**
     * Decaying cosine. time 0 returns amplitude. The amplitude shrinks by e^-0.055 per time unit,
     * and the cosine repeats about every 78.5 units.
     */
    public double dampedOscillation(long time, long amplitude) {
        return amplitude * Math.exp(-0.055d * time) * Math.cos(0.08d * time);
    }

    private void createOverlayViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.removeLayout = (RelativeLayout) inflater.inflate(R.layout.remove, null);
        // Overlay window type depends on the Android version
        this.overlayType = LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.overlayType = LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.overlayType = LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.overlayType = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        WindowManager.LayoutParams removeParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, overlayType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        removeParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.removeLayout.setVisibility(View.GONE);
        removeImageView = (ImageView) this.removeLayout.findViewById(R.id.remove_img);
        this.chatHeadLayout = (RelativeLayout) inflater.inflate(R.layout.chathead, null);
        chatHeadImageView = (ImageView) this.chatHeadLayout.findViewById(R.id.chathead_img);
        if (this.extras != null) {
            this.senderName = this.extras.getString("sender");
            this.messageText = this.extras.getString("message");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.windowManager.getDefaultDisplay().getSize(this.screenSize);
        }
        else {
            this.screenSize.set(this.windowManager.getDefaultDisplay().getWidth(),
                    this.windowManager.getDefaultDisplay().getHeight());
        }
        LayoutParams chatHeadParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, this.overlayType,
                LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        chatHeadParams.gravity = Gravity.TOP | Gravity.LEFT;
        chatHeadParams.x = 0;
        chatHeadParams.y = 100;
        // The head is added before the remove target and the bubble, so those two are stacked
        // above it.
        this.windowManager.addView(this.chatHeadLayout, chatHeadParams);
        this.windowManager.addView(this.removeLayout, removeParams);
        this.chatHeadLayout.setOnTouchListener(new ChatHeadTouchListener(this));
        this.messageLayout = (RoundedCorner) inflater.inflate(R.layout.txt, null);
        this.senderTextView = (TextView) this.messageLayout.findViewById(R.id.sender_name);
        this.messageTextView = (TextView) this.messageLayout.findViewById(R.id.txt1);
        this.messageBackground = (RoundedCorner) this.messageLayout.findViewById(R.id.txt_linearlayout);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, this.overlayType,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.messageLayout.setVisibility(View.GONE);
        this.windowManager.addView(this.messageLayout, layoutParams);
    }

    /**
     * 25 dp rounded up to pixels. At density 2.625 that is 65.625, giving 66.
     */
    public int getBottomMarginPx() {
        return (int) Math.ceil(getApplicationContext().getResources().getDisplayMetrics().density * 25.0f);
    }

    /**
     * Does nothing when the head already touches either edge. Otherwise it snaps toward the side
     * its centre is on, and ties go left. Screen 1080, head width 120, x 400: centre 460 ≤ 540, so
     * it snaps left.
     */
    public void moveToNearestEdge(int currentX) {
        int width = this.chatHeadLayout.getWidth();
        if (currentX != 0 && currentX != this.screenSize.x - width) {
            int centerX = currentX + (width / 2);
            if (centerX <= this.screenSize.x / 2) {
                this.isOnLeftSide = true;
                animateToLeftEdge(currentX);
            } else if (centerX > this.screenSize.x / 2) {
                this.isOnLeftSide = false;
                animateToRightEdge(currentX);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.windowManager.getDefaultDisplay().getSize(this.screenSize);
        } else {
            this.screenSize.set(this.windowManager.getDefaultDisplay().getWidth(),
                    this.windowManager.getDefaultDisplay().getHeight());
        }
        LayoutParams params = (LayoutParams) this.chatHeadLayout.getLayoutParams();
        // Landscape. The bubble is hidden because its position was computed for the old width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.messageLayout != null) {
                this.messageLayout.setVisibility(View.GONE);
            }
            // Keeps the head above the bottom margin. Height 1080, head 150, margin 66: y is
            // capped at 864.
            if (params.y + (this.chatHeadLayout.getHeight() + getBottomMarginPx()) > this.screenSize.y) {
                params.y = this.screenSize.y - (this.chatHeadLayout.getHeight() + getBottomMarginPx());
                this.windowManager.updateViewLayout(this.chatHeadLayout, params);
            }
            if (params.x != 0 && params.x < this.screenSize.x) {
                // With the screen width as the position, the head's centre lies past the midpoint,
                // so it snaps to the right edge.
                moveToNearestEdge(this.screenSize.x);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.messageLayout != null) {
                this.messageLayout.setVisibility(View.GONE);
            }
            // Portrait. The head is moved only if it now lies beyond the narrower screen.
            if (params.x > this.screenSize.x) {
                moveToNearestEdge(this.screenSize.x);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each view is removed only if it was created, because a service started without a first
        // start command has none.
        if (this.chatHeadLayout != null) {
            this.windowManager.removeView(this.chatHeadLayout);
        }
        if (this.messageLayout != null) {
            this.windowManager.removeView(this.messageLayout);
        }
        if (this.removeLayout != null) {
            this.windowManager.removeView(this.removeLayout);
        }
    }

    public void openMainActivity(View view) {
        startActivity(new Intent(this, MainActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The sender and message from each start command replace the previous ones.
        if (intent != null) {
            this.extras = intent.getExtras();
            if (this.extras != null) {
                this.senderName = this.extras.getString("sender");
            }
            this.messageText = this.extras.getString("message");
            if (this.messageText != null && this.messageText.length() > 0) {
                // startId 1 is the service's first start. Later starts reuse the views created
                // then.
                if (startId == 1) {
                    // The overlay views are created below on the first start, so wait before showing
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ChatHeadService.this.showMessage(senderName, messageText);
                            applySocialTheme();
                        }
                    }, 300);
                } else {
                    showMessage(this.senderName, this.messageText);
                    applySocialTheme();
                }
            }
        }
        // Views are created only on the first start. Later starts return before reaching
        // createOverlayViews.
        if (startId != 1) {
            return START_NOT_STICKY;
        }
        createOverlayViews();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Centres the remove target horizontally, one bottom margin above the screen's bottom edge.
     */
    public void positionRemoveView() {
        LayoutParams layoutParams = (LayoutParams) this.removeLayout.getLayoutParams();
        int y = this.screenSize.y - (this.removeLayout.getHeight() + getBottomMarginPx());
        layoutParams.x = (this.screenSize.x - this.removeLayout.getWidth()) / 2;
        layoutParams.y = y;
        this.windowManager.updateViewLayout(this.removeLayout, layoutParams);
    }

    /**
     * Does nothing until the overlay views exist. Each new message restarts the 4 s hide timer.
     */
    public void showMessage(String senderName, String message) {
        if (this.messageLayout != null && this.chatHeadLayout != null) {
            this.senderTextView.setText(senderName);
            this.messageTextView.setText(message);
            this.handler.removeCallbacks(this.hideMessageTask);
            LayoutParams chatParams = (LayoutParams) this.chatHeadLayout.getLayoutParams();
            LayoutParams messageParams = (LayoutParams) this.messageLayout.getLayoutParams();
            this.messageBackground.getLayoutParams().height = this.chatHeadLayout.getHeight();
            // The bubble is half the screen wide and as tall as the head.
            this.messageBackground.getLayoutParams().width = this.screenSize.x / 2;
            // On the left side the bubble starts just right of the head. On the right side it
            // starts half a screen to the left of the head. Screen 1080, head x 960: bubble x 420.
            messageParams.x = this.isOnLeftSide ? chatParams.x + chatHeadImageView.getWidth() : chatParams.x - this.screenSize.x / 2;
            messageParams.y = chatParams.y;
            this.messageLayout.setVisibility(View.VISIBLE);
            this.windowManager.updateViewLayout(this.messageLayout, messageParams);
            this.handler.postDelayed(this.hideMessageTask, 4000);
        }
    }

    public void applySocialTheme() {
        if (extras.getString("social_type").equals("w")) {
            chatHeadImageView.setImageResource(R.drawable.pastille_w);
            this.messageBackground.setBackgroundColor(Color.parseColor("#0FBB42"));
        }
    }
}
