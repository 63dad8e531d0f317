// Stands in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog: the request goes to the given recipients, which the result lists.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) { super(activity, 0xface + 9); }

    /**
     * No dialog is shown, unlike the SDK. The request is logged, and every recipient string, split
     * at commas, becomes the result's list with nothing for the user to change.
     */
    @Override
    protected Intent complete(GameRequestContent content) {
        ArrayList<String> to = new ArrayList<>();
        if (content.getRecipients() != null) {
            for (String recipient : content.getRecipients()) to.addAll(Arrays.asList(recipient.split(",")));
        }
        Log.i("GameRequestDialog", content.getTitle() + ": " + content.getMessage() + " [" + content.getData() + "] -> " + to);
        return new Intent().putStringArrayListExtra("to", to);
    }

    @Override
    protected Result parseResult(Intent data) { return new Result(data.getStringArrayListExtra("to")); }

    /**
     * Unlike the SDK's Result, there is no request id.
     */
    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) { this.requestRecipients = requestRecipients; }

        public List<String> getRequestRecipients() { return requestRecipients; }
    }
}
