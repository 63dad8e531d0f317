/*
 * Lets the keyboard's Done action send an inbox message: it clicks the given send button and hides
 * the soft keyboard from the focused view's window. Returning true marks the action as handled;
 * any other action id returns false and keeps the editor's default behaviour.
 */
package app.cyranix.handlers;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.welritia.cyranix.Inbox;

public class SendOnEnterListener implements TextView.OnEditorActionListener {
    public final Inbox inbox;
    public final Button button;

    public SendOnEnterListener(Inbox inbox, Button button) {
        this.inbox = inbox;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            button.performClick();
            ((InputMethodManager) inbox.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inbox.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }
}
