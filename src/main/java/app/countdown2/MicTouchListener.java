package app.countdown2;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.DelayedRunnable;

import com.sydato.retirementday.R;

public final class MicTouchListener implements View.OnTouchListener {
    public final TaskEditDialog owner;
    public final Intent intent;

    public MicTouchListener(TaskEditDialog owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    /**
     * Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning false leaves the touch to the view's
     * own handling.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Intent intent = this.intent;
        final TaskEditDialog dialog;
        if (event.getAction() == 1) {
            // Runs 2 seconds after release on a handler for the current thread's looper.
            new Handler().postDelayed(new DelayedRunnable(this, 10), 2000L);

        }
        if (event.getAction() == 0) {
            dialog = this.owner;
            dialog.speechIcon.setImageResource(R.drawable.speech_mic_selected);
            dialog.speechRecognizer.startListening(intent);
        }
        return false;
    }

}
