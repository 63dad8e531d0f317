/*
 * Parameterless callback that the dialog builders store and run when one of their buttons is
 * tapped.
 */
package app.dialog;

public interface ClickCallback {
    void onClick();
}
