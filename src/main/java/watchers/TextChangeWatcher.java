package watchers;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydato.retirementday.activities.DateTimePickerActivity;

import base.BaseActivity;

/**
 * Kind 1 stores the retirement title typed on the picker screen under "title". Kind 2 is the share
 * screen's caption, which sits on the card and is shared as drawn, so it keeps nothing.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final BaseActivity host;
    public final int kind;

    public TextChangeWatcher(BaseActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (kind == 1) {
            ((DateTimePickerActivity) host).preferences.putString("title", s.toString());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
