/*
 * Handles messages for the profile screen by their what code. These cover name-change results,
 * opening the avatar screen, a coin refresh, picture upload results, profile data, closing the
 * screen and forwarding 1018 to another screen. Most branches first dismiss the screen's loading
 * dialog. The picture upload branch instead shows it and leaves closing it to the avatar image
 * load.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.welritia.cyranix.AvatarScreen;
import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.ProfileScreen;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import org.json.JSONObject;

import app.cyranix.util.DebugLog;

public class ProfileHandler implements Handler.Callback {
    public final ProfileScreen screen;

    /**
     * This inner class is non-static, so it can reach the enclosing handler's screen. It closes
     * the loading dialog when the new avatar finishes loading or fails, and does nothing on start
     * or cancel.
     */
    class AvatarLoadListener implements ImageLoadingListener {
        AvatarLoadListener() {
        }

        @Override
        public void onLoadingCancelled(String str, View view) {
        }

        @Override
        public void onLoadingStarted(String str, View view) {
        }

        @Override
        public void onLoadingFailed(String str, View view, FailReason fail) {
            screen.loadingDialog.dismissDialog();
        }

        @Override
        public void onLoadingComplete(String str, View view, Bitmap bitmap) {
            screen.loadingDialog.dismissDialog();
        }
    }

    public ProfileHandler(ProfileScreen profileScreen) {
        this.screen = profileScreen;
    }

    @Override
    public boolean handleMessage(Message message) {
        JSONObject jSONObject;
        if (message.what == 1043) {
            screen.loadingDialog.dismissDialog();
            try {
                jSONObject = new JSONObject(message.obj.toString());
                // optBoolean gives false when "err" is missing, so such a reply is treated as
                // success.
                if (jSONObject.optBoolean("err")) {
                    screen.showAlertDialog("Message", "UserName Not Changed", "OK");
                } else {
                    // The name is stored first, and the label is then set from the stored value. A
                    // reply without data throws here and is caught, which leaves the old name in
                    // place.
                    PreferenceManager.setUserName(jSONObject.optJSONObject("data").optString("name"));
                    screen.Name.setText(PreferenceManager.getUserName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (message.what == 1045) {
                screen.loadingDialog.dismissDialog();
                Intent intent = new Intent(screen, AvatarScreen.class);
                // The raw reply is passed to AvatarScreen as the DATA extra.
                intent.putExtra("DATA", message.obj.toString());
                screen.startActivity(intent);
                screen.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            } else {
                if (message.what == 1053) {
                    // Ignores the message payload and shows the chip count already saved in
                    // PreferenceManager, formatted through formatInt.
                    screen.totalCoins.setText(DebugLog.newBuilder("").append(PreferenceManager.formatInt(PreferenceManager.getChips())).toString());
                } else {
                    if (message.what == 1070) {
                        // The loader stays up during the image download. AvatarLoadListener closes
                        // it, or the failure paths below do.
                        screen.loadingDialog.show();
                        try {
                            jSONObject = new JSONObject(message.obj.toString());
                            boolean optBoolean = jSONObject.optBoolean("isUploaded");
                            String uploadInfo = "IMAGE IS UPLOADED: " + optBoolean + " PATH: "
                                    + PreferenceManager.buildUrl(jSONObject.optString("image"));
                            if (optBoolean) {
                                String optString = jSONObject.optString("image");
                                // The returned image value goes through buildUrl both for the
                                // saved picture and for the load into userImage.
                                PreferenceManager.setUserPicture(PreferenceManager.buildUrl(optString));
                                ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(optString), screen.userImage, screen.imageOptions, new AvatarLoadListener());
                            } else {
                                screen.loadingDialog.dismissDialog();
                                screen.showAlertDialog("Message", "Image upload failed", "OK");
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            screen.loadingDialog.dismissDialog();
                            screen.showAlertDialog("Message", "Image upload failed", "OK");
                        }
                    } else if (message.what == 1060) {
                        screen.loadingDialog.dismissDialog();
                    } else if (message.what == 2010) {
                        screen.loadingDialog.dismissDialog();
                    } else if (message.what == 2005) {
                        screen.loadingDialog.dismissDialog();
                    } else if (message.what == 1023) {
                        screen.loadingDialog.dismissDialog();
                        // The loader is closed before the profile data is handed to
                        // handleProfileResponse.
                        screen.handleProfileResponse(message.obj.toString());
                    } else if (message.what == 2009) {
                        if (ProfileScreen.profileHandler != null) {
                            ProfileScreen.profileHandler.removeCallbacksAndMessages(null);
                        }
                        // The static field is set to null after its queue is emptied, so it no
                        // longer refers to this handler once the screen finishes.
                        ProfileScreen.profileHandler = null;
                        screen.loadingDialog.dismissDialog();
                        screen.finish();
                        screen.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    } else if (message.what == 1018) {
                        Message message2 = new Message();
                        message2.what = message.what;
                        message2.obj = message.obj;
                        message2.arg1 = message.arg1;
                        message2.arg2 = message.arg2;
                        // The copy goes to the playing screen's handler if one exists, otherwise
                        // to the dashboard's; with neither set, it is dropped. Copying is needed
                        // because the incoming message is still in use while it is handled.
                        if (PlayingActivity.messageHandler != null) {
                            PlayingActivity.messageHandler.sendMessage(message2);
                        } else if (DashBoard.messageHandler != null) {
                            DashBoard.messageHandler.sendMessage(message2);
                        }
                    }
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
