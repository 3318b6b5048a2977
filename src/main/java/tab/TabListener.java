package tab;

/**
 * The owner of a tab view's selection (see MyTabView): the object the tab clicks reach.
 */
public interface TabListener {
}
