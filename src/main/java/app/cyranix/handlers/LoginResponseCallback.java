package app.cyranix.handlers;

import android.os.Message;

import com.welritia.cyranix.LoginActivity;

import c.b.c.a_2;
import c.b.e.d_2;

/**
 * Forwards the raw login response to the login screen's handler as message 2011.
 */
public class LoginResponseCallback implements d_2 {

    public LoginResponseCallback(LoginActivity loginActivity) {
    }

    @Override
    public void a(String response) {
        String unused = "Response >> " + response;

        // With no handler the response is dropped.
        if (LoginActivity.handler != null) {
            Message message = new Message();
            message.obj = response;
            message.what = 2011;
            LoginActivity.handler.sendMessage(message);
        }
    }

    @Override
    public void a(a_2 error) {
        error.printStackTrace();
    }
}
