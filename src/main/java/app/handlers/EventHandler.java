package app.handlers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.countdown2.TaskEditDialog;

/**
 * Kind 3 is the mic of a TaskEditDialog: with RECORD_AUDIO granted it sets up speech input once, else it
 * asks for the permission with request code 1, whose grant HomeActivty answers with setupSpeech().
 */
public final class EventHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public EventHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        TaskEditDialog dialog = (TaskEditDialog) target;
        if (ContextCompat.checkSelfPermission(dialog.activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // One recogniser per dialog: the release of each mic press is a click too.
            if (dialog.speechRecognizer == null) {
                dialog.setupSpeech();
            }
        } else {
            ActivityCompat.requestPermissions(dialog.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }
}
