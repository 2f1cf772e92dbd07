package menu;

/**
 * A sub menu.
 */
public class SubMenuModel extends MenuModel {
}
