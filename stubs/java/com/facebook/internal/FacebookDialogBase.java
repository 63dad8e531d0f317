// Stands in for the Facebook SDK's com.facebook.internal.FacebookDialogBase: show() completes at once; the result reaches the callback later on the main thread.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final int requestCode;
    private CallbackManagerImpl callbackManager;

    protected FacebookDialogBase(Activity activity, int requestCode) { this.requestCode = requestCode; }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) callback.onSuccess(parseResult(data));
            else callback.onCancel();
            return true;
        });
    }

    /**
     * Unlike the SDK, no dialog activity is launched. complete() builds the result at once, and a
     * RESULT_OK answer is posted only if registerCallback ran first.
     */
    public void show(CONTENT content) {
        final CallbackManagerImpl manager = callbackManager;
        final Intent data = complete(content);
        if (manager != null) new Handler(Looper.getMainLooper()).post(() -> manager.onActivityResult(requestCode, Activity.RESULT_OK, data));
    }

    protected abstract Intent complete(CONTENT content);

    protected abstract RESULT parseResult(Intent data);
}
