package menu;

/**
 * Told when a menu closes and asked whether it handles a sub menu.
 */
public interface MenuCallback {
    void onStatus(MenuModel menu, boolean allMenusAreClosing);

    boolean canHandle(SubMenuModel subMenu);
}
