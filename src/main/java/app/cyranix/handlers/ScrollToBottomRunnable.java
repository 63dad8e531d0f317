/*
 * Selects the last row of the inbox message list so it scrolls to the bottom; with an empty list
 * the index passed is -1.
 */
package app.cyranix.handlers;

import android.widget.ListView;

import com.welritia.cyranix.Inbox;

public class ScrollToBottomRunnable implements Runnable{

    private final Inbox inbox;
    public ScrollToBottomRunnable(Inbox inbox){
        this.inbox = inbox;
    }

    @Override
    public void run() {
        ListView messageList = inbox.messageList;
        messageList.setSelection(messageList.getCount() - 1);
    }
}
