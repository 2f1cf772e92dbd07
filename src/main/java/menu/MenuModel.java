package menu;

/**
 * A menu with its items.
 */
public class MenuModel {
}
