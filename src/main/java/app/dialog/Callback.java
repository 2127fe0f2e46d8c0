/*
 * Single-method hook that runs when a dialog action is confirmed.
 */
package app.dialog;

public interface Callback {
    void onConfirm();
}
