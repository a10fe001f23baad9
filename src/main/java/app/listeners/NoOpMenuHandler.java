package app.listeners;

import android.view.View;

import github.com.st235.lib_expandablebottombar.MenuItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * A shared two-argument handler that ignores the view and the menu item and always returns Unit.INSTANCE.
 */
public final class NoOpMenuHandler extends Lambda<Unit> implements Function2<View, MenuItem, Unit> {
    public static final NoOpMenuHandler INSTANCE = new NoOpMenuHandler(2);

    public NoOpMenuHandler(int arity) {
        super(arity);
    }

    @Override
    public final Unit invoke(View view, MenuItem menuItem) {
        return Unit.INSTANCE;
    }
}
