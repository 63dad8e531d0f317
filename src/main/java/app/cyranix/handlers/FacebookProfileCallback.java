/*
 * Receives the Facebook Graph profile for the login screen. It stores the email, id, name, a
 * picture link built from the id, and the login type "FB" in PreferenceManager, then continues
 * login through LoginActivity.runCallSp. A null profile, or a missing id or name, shows a short
 * error toast and stops before runCallSp.
 */
package app.cyranix.handlers;

import android.widget.Toast;

import com.welritia.cyranix.LoginActivity;
import com.utils.PreferenceManager;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    public final LoginActivity.FacebookLoginHandler loginListener;

    public FacebookProfileCallback(LoginActivity.FacebookLoginHandler loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {

        try {
            if (jsonObject == null) {
                Toast.makeText(loginListener.loginActivity.getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                return;
            }

            // Email is optional; without it the stored email is set to an empty string.
            if (jsonObject.has("email") && jsonObject.getString("email") != null) {
                PreferenceManager.setUserEmail(jsonObject.getString("email"));
            } else {
                PreferenceManager.setUserEmail("");
            }

            // id and name are required; getString throws JSONException when either is missing,
            // which leads to the toast below.
            String sbFbId = jsonObject.getString("id");
            String sbFbName = jsonObject.getString("name");
            String sbFbImage = "https://graph.facebook.com/" + sbFbId + "/picture?width=140&height=140";

            PreferenceManager.setFbId(sbFbId);
            PreferenceManager.setUserName(sbFbName);
            PreferenceManager.setUserPicture(sbFbImage);
            PreferenceManager.setLoginType("FB");

            // runCallSp runs only after all five preference values are written.
            LoginActivity.runCallSp(loginListener.loginActivity);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(loginListener.loginActivity.getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
        }

    }
}
