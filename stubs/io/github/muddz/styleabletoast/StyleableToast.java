// Stand-in for the StyleableToast library: shows a plain Toast with the text; the style is not applied.
package io.github.muddz.styleabletoast;

import android.content.Context;
import android.widget.Toast;

public final class StyleableToast {
    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    public static StyleableToast makeText(Context context, String text, int length, int style) {
        return new StyleableToast(Toast.makeText(context, text, length));
    }

    public void show() {
        toast.show();
    }
}
