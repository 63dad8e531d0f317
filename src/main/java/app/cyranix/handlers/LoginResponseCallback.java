package app.cyranix.handlers;

import android.os.Message;

import com.welritia.cyranix.LoginActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Forwards the raw server-info response to the login screen's handler as message 2011, and a
 * failed request as 2045.
 */
public class LoginResponseCallback implements StringRequestListener {

    public LoginResponseCallback(LoginActivity loginActivity) {
    }

    @Override
    public void onResponse(String response) {
        // With no handler the response is dropped.
        if (LoginActivity.handler != null) {
            Message message = new Message();
            message.obj = response;
            message.what = 2011;
            LoginActivity.handler.sendMessage(message);
        }
    }

    @Override
    public void onError(ANError error) {
        error.printStackTrace();
        // The login screen offers a retry (2045) instead of waiting for a reply that won't come.
        if (LoginActivity.handler != null) {
            LoginActivity.handler.sendEmptyMessage(2045);
        }
    }
}
