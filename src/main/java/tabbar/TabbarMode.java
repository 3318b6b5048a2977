package tabbar;

/** How a tab bar shows its tabs: titles only (a bar on top) or icons with titles (at the bottom). */
public enum TabbarMode {
    TEXT,
    ICON
}
