// Stand-in for UMP's FormError: the type of a failed consent update, which never happens here.
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
