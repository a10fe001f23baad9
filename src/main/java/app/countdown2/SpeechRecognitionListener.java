/*
 * Recognition callbacks for TaskEditDialog's title input. The start of speech clears the field and
 * shows a listening hint, and results put the first match into the field. Both results and errors
 * restore the idle mic icon and the normal hint, while the remaining callbacks only log or do
 * nothing.
 */
package app.countdown2;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.Log;
import android.widget.EditText;

import com.sydato.retirementday.R;

import java.util.ArrayList;

public final class SpeechRecognitionListener implements RecognitionListener {
    public final TaskEditDialog owner;

    public SpeechRecognitionListener(TaskEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onBeginningOfSpeech() {
        TaskEditDialog dialog = owner;
        dialog.titleInput.setText("");
        dialog.titleInput.setHint("Listening...");
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        Log.d("Home", "endofspeech()");

    }

    @Override
    public final void onError(int error) {
        Log.d("Home", "errror()");
        // Leaves the listening state: idle mic icon and the usual hint.
        owner.speechIcon.setImageResource(R.drawable.speech_mic_normal);
        owner.titleInput.setHint(owner.activity.getString(R.string.enter_task));

    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
    }

    @Override
    public final void onResults(Bundle results) {
        Log.d("Home", "results()");

        TaskEditDialog dialog = owner;
        dialog.speechIcon.setImageResource(R.drawable.speech_mic_normal);
        // The key equals SpeechRecognizer.RESULTS_RECOGNITION; the first entry is taken, so the
        // list must hold at least one.
        ArrayList<String> texts = results.getStringArrayList("results_recognition");
        dialog.titleInput.setText(texts.get(0));
        dialog.titleInput.setHint(dialog.activity.getString(R.string.enter_task));
        EditText editText = dialog.titleInput;
        // Moves the cursor to the end of the recognized text so that typing continues after it.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }
}
