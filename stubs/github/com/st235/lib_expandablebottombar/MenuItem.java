// Stand-in for the ExpandableBottomBar library's menu item, as handed to the bar's listeners: the id of
// the tapped item.
package github.com.st235.lib_expandablebottombar;

public final class MenuItem {
    private final int id;

    public MenuItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
