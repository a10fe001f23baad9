/*
 * Push-to-talk for TaskEditDialog's mic icon: pressing starts speech recognition with the given
 * intent and shows the selected icon, and releasing schedules a DelayedRunnable two seconds later.
 */
package app.countdown2;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.handlers.DelayedRunnable;

import com.sydato.retirementday.R;

public final class MicTouchListener implements View.OnTouchListener {
    public final TaskEditDialog owner;
    public final Intent intent;

    public MicTouchListener(TaskEditDialog owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    /**
     * Returning false leaves the touch to the view's own handling.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final TaskEditDialog dialog;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // new Handler() binds to the current thread's Looper, which here is the UI thread that
            // delivers the touch.
            new Handler().postDelayed(new DelayedRunnable(this, 10), 2000L);

        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dialog = this.owner;
            dialog.speechIcon.setImageResource(R.drawable.speech_mic_selected);
            dialog.speechRecognizer.startListening(this.intent);
        }
        return false;
    }

}
