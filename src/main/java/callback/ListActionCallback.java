package callback;

/**
 * Receives the actions of a list row (button taps, checks, drags): the action code, the row
 * position and the row's item.
 */
public interface ListActionCallback {

    boolean onAction(int action, int position, Object item);
}
