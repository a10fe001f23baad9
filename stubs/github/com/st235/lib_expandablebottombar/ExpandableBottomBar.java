// Stand-in for the ExpandableBottomBar library's bar: a row of one Button per item of the menu named by
// the layout attribute exb_items (each Button takes the item's id); tapping an item calls the selected
// listener, tapping the current one the reselected listener. Its CoordinatorLayout behaviour is
// ExpandableBottomBarBehavior.
package github.com.st235.lib_expandablebottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import github.com.st235.lib_expandablebottombar.behavior.ExpandableBottomBarBehavior;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ExpandableBottomBar extends LinearLayout implements CoordinatorLayout.AttachedBehavior {
    private Function2<? super View, ? super MenuItem, ?> onItemSelectedListener = (view, item) -> Unit.INSTANCE;
    private Function2<? super View, ? super MenuItem, ?> onItemReselectedListener = (view, item) -> Unit.INSTANCE;
    private int selectedId;

    public ExpandableBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menuRes = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("exb_items".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            Button button = new Button(context);
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            button.setOnClickListener(this::onTap);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        select(menu.size() > 0 ? menu.getItem(0).getItemId() : 0);
    }

    public void setOnItemSelectedListener(Function2<? super View, ? super MenuItem, ?> listener) {
        onItemSelectedListener = listener;
    }

    public void setOnItemReselectedListener(Function2<? super View, ? super MenuItem, ?> listener) {
        onItemReselectedListener = listener;
    }

    @Override
    public CoordinatorLayout.Behavior<ExpandableBottomBar> getBehavior() {
        return new ExpandableBottomBarBehavior<>();
    }

    private void onTap(View button) {
        Function2<? super View, ? super MenuItem, ?> listener =
                button.getId() == selectedId ? onItemReselectedListener : onItemSelectedListener;
        select(button.getId());
        listener.invoke(button, new MenuItem(button.getId()));
    }

    private void select(int id) {
        selectedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i).getId() == id);
            // Every item stays a labelled button here, and unselected ones only fade to 0.6 alpha;
            // the library shows unselected items as icons only and expands the selected one to
            // show its title.
            getChildAt(i).setAlpha(getChildAt(i).getId() == id ? 1f : 0.6f);
        }
    }
}
