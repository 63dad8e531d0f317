/*
 * Scrolls the chat list to its last message by selecting the adapter's final position when run.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.ChatScreen;

public class ChatScrollRunnable implements Runnable {

    public final ChatScreen screen;

    public ChatScrollRunnable(ChatScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.chatList.setSelection(screen.messageAdapter.getCount() - 1);
    }
}
