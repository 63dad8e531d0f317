/*
 * Defers a socket connect that carries the Facebook login result captured at construction, so the
 * call can be posted and run later.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.DashBoard;

import app.network.SocketManager;

public class FacebookReconnectRunnable implements Runnable{

    private final com.facebook.login.LoginResult loginResult;

    public FacebookReconnectRunnable(DashBoard.FacebookLinkCallback task, com.facebook.login.LoginResult response){
        this.loginResult = response;
    }

    @Override
    public void run() {
        SocketManager.connect(false, loginResult);
    }
}
