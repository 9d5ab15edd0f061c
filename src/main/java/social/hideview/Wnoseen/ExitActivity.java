/*
 * Exit confirmation screen whose layout buttons call the two click handlers: leaveClick closes
 * every activity of this task through finishAffinity, while stayClick finishes only this screen
 * and returns to the activity beneath it.
 */
package social.hideview.Wnoseen;

import android.os.Bundle;
import android.view.View;

import unnamed.BaseActivity;

/**
 * Asks whether to leave the app: yes leaves, no goes back to the conversation list.
 */
public class ExitActivity extends BaseActivity {

    public void leaveClick(View v) {
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);
    }

    public void stayClick(View v) {
        finish();
    }
}
