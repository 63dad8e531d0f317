/*
 * Network listener that forwards the more-games response text to LoginActivity's static handler as
 * message code 2013.
 */
package app.cyranix.handlers;

import android.os.Message;

import com.welritia.cyranix.LoginActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

public class MoreGameResponseHandler implements StringRequestListener
{
    public MoreGameResponseHandler(LoginActivity activity) {
    }

    @Override
    public void onResponse(String moregames) {
        // While the handler is null the response is dropped.
        if (LoginActivity.handler != null) {
            final Message msg = new Message();
            msg.obj = moregames;
            msg.what = 2013;
            LoginActivity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(final ANError error) {
        // Errors are only printed, so no message reaches the handler.
        error.printStackTrace();
    }
}
