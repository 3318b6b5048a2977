package app.callback;

/**
 * The owner of a client account search: the search dialog stores the picked account for it
 * (see PressedClientAccEffectButton).
 */
public interface ClientAccSelectCallback {
}
