package app.listeners;

import android.view.View;

import g4.a_2;
import i4.n_2;
import r4.p_2;
import s4.j_2;

/**
 * A shared two-argument handler that ignores the view and the menu item and always returns n_2.a.
 */
public final class NoOpMenuHandler extends j_2 implements p_2 {
    public static final NoOpMenuHandler INSTANCE = new NoOpMenuHandler(2);

    public NoOpMenuHandler(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        View view = (View) p1;
        a_2 menuItem = (a_2) p2;
        return n_2.a;
    }
}
