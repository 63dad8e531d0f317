/*
 * A custom ConstraintLayout that shows a player tile: picture, name, a "you" tag and a line that
 * marks a loser, with the loser drawn in gray. Its data comes from XML attributes, from the
 * field-taking constructor or from bindUser's JSON. Each path ends in setUpData, which copies the
 * fields into the child views and can start an asynchronous picture load through Universal Image
 * Loader with a UserImageLoadListener. initViews must run before setUpData, because setUpData uses
 * the child views and the gray filter it creates.
 */
package com.welritia.cyranix.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cyranix.config.DisplayScaler;
import app.cyranix.listeners.image.UserImageLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends ConstraintLayout implements Cloneable {

    /**
     * Only LOOSER changes the look in setUpData; FIRST, SECOND and DEFAULT are drawn the same way.
     */
    public enum WinState {
        FIRST,
        SECOND,
        LOOSER,
        DEFAULT
    }

    public Context context;
    public DisplayScaler helper;

    public String userId = "";
    public Bitmap userPicBitmap;
    public Uri imageUri;
    public String userName;
    public boolean isYou = false;
    public WinState winState = WinState.DEFAULT;

    public ConstraintLayout userLayout;
    public ImageView userPic;
    public ImageView youTag;
    public ImageView winLine;
    public TextView userNameText;

    /**
     * A saturation-0 matrix built in initViews; as a color filter it turns the picture and tag
     * gray.
     */
    public ColorMatrix grayscaleMatrix;
    public ColorMatrixColorFilter grayFilter;

    /**
     * The order matters: the attributes fill the fields, initViews creates the views, and
     * setUpData renders the fields into them.
     */
    public UserModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        helper = DisplayScaler.getInstance();
        setAttribute(attrs);
        initViews();
        setUpData(true);

    }

    /**
     * Indexes follow R.styleable.UserModel: 0 image URI, 1 is-you flag, 2 name, 3 win
     * state.
     */
    private void setAttribute(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserModel, 0, 0);
        try {
            userName = typedArray.getString(2);
            // A missing name becomes an empty string, so the name view is never given null from
            // this path.
            userName = (userName != null) ? userName : "";
            String imageUriString = typedArray.getString(0);
            // A missing URI stays null; setUpData then passes the text "null" to the loader, which
            // shows the default picture on failure.
            imageUri = (imageUriString != null) ? Uri.parse(imageUriString) : null;
            String winStateString = typedArray.getString(3);
            if (winStateString == null) {
                winState = WinState.DEFAULT;
            } else {
                // The match ignores case: "first", "second" and "default" map to their states, and
                // any other string becomes LOOSER.
                winState = winStateString.equalsIgnoreCase("first")?WinState.FIRST:
                        (winStateString.equalsIgnoreCase("second")?WinState.SECOND :
                                (winStateString.equalsIgnoreCase("default")?WinState.DEFAULT:WinState.LOOSER));
            }
            isYou = typedArray.getBoolean(1, false);
        } catch (Exception ex) {
            // After a failed read, the fields read before it keep their new values and the later
            // ones keep their defaults; recycle still runs below.
            ex.printStackTrace();
        }
        typedArray.recycle();
    }

    public DisplayImageOptions imageOptions;

    // Default picture while loading, for an empty URI and on failure; cached on disk only
    {
        // An instance initializer runs after super() and before every constructor body, so
        // imageOptions is ready before setUpData uses it.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.user_default);
        builder.showImageForEmptyUri(R.drawable.user_default);
        builder.showImageOnFail(R.drawable.user_default);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        imageOptions = builder.build();
    }

    /**
     * Reads no attributes; the given fields are rendered straight away, and userId stays empty.
     */
    public UserModel(Context context, String userName, Uri imageUri, boolean isYou, WinState winState) {
        super(context);
        this.context = context;
        helper = DisplayScaler.getInstance();
        this.userName = userName;
        this.imageUri = imageUri;
        this.isYou = isYou;
        this.winState = winState;
        initViews();
        setUpData(true);
    }

    /**
     * Reads the keys "name", "pp" and "id". A missing key throws JSONException, which is printed,
     * and the fields assigned before it keep their new values.
     */
    public void bindUser(JSONObject jObj, WinState pos) {

        try {
            userName = PreferenceManager.firstToken(jObj.getString("name"));
            imageUri = Uri.parse(PreferenceManager.buildUrl(jObj.getString("pp")));

            userId = jObj.getString("id");
            // Marks the tile as the local player when the JSON id equals
            // PreferenceManager.getPlayerId().
            isYou = PreferenceManager.getPlayerId().equals(jObj.getString("id"));
            winState = pos;
            setUpData(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing false skips the picture reload; setIsWin uses this to restyle without fetching
     * again.
     */
    private void setUpData(boolean loadUserPic) {
        userNameText.setText(userName);
        youTag.setVisibility(isYou?View.VISIBLE:View.GONE);
        winLine.setVisibility(winState==WinState.LOOSER?View.VISIBLE:View.GONE);
        // The gray filter and grey name color are only applied here, never removed; reset is the
        // method that clears them.
        if (winState == WinState.LOOSER) {
            userPic.setColorFilter(grayFilter);
            youTag.setColorFilter(grayFilter);
            userNameText.setTextColor(getResources().getColor(R.color.grey));
        }
        if (loadUserPic) {
            // Concatenating with "" turns a null URI into the text "null" rather than passing
            // null.
            String imageUriString = imageUri + "";
            ImageView userImage = userPic;

            try {
                // If the call throws, the default picture is shown and decoded into userPicBitmap,
                // so getUserPic still returns a bitmap.
                ImageLoader.getInstance().displayImage(imageUriString, userImage, imageOptions, new UserImageLoadListener(this, userImage));
            } catch (Exception ex) {
                ex.printStackTrace();
                userImage.setImageResource(R.drawable.user_default);
                userPicBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.user_default);
            }
        }
    }

    /**
     * The name's text size is a quarter of the cell width before scaling, with integer division:
     * cellW 200 gives 50 pixels, and cellW 203 also gives 50.
     */
    public void resize(int cellW, int cellH) {
        helper.applySizeAndMargin(userLayout, cellH, cellW, 0f, 0f, 0f, 0f);
        helper.applySizeAndMargin(userPic, cellW, cellW, 0f, 0f, 0f, 0f);

        userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.scaleToWidth(cellW/4));
        userNameText.setTypeface(FontLoader.getTypeface());
    }

    /**
     * Besides inflating R.layout.user_model, this sets userPicBitmap to the decoded default
     * picture and builds grayFilter.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ConstraintLayout mainLayout = (ConstraintLayout)inflater.inflate(R.layout.user_model, null, false);
        userLayout = mainLayout.findViewById(R.id.user_cons);
        userPic = mainLayout.findViewById(R.id.user_pic);
        youTag = mainLayout.findViewById(R.id.you_tag);
        winLine = mainLayout.findViewById(R.id.win_line);
        userNameText = mainLayout.findViewById(R.id.user_name);
        addView(mainLayout);

        userPicBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.user_default);
        grayscaleMatrix = new ColorMatrix();
        grayscaleMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(grayscaleMatrix);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public UserModel.WinState getIsWin() {
        return winState;
    }

    public TextView getTvUserName() {
        return userNameText;
    }

    public String getUserID() {
        return userId;
    }

    public Bitmap getUserPic() {
        return userPicBitmap;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        setUpData(true);
    }

    /**
     * Re-renders without reloading the picture.
     */
    public void setIsWin(UserModel.WinState winState) {
        this.winState = winState;
        setUpData(false);
    }

    /**
     * Only swaps the reference: the new view is not added to this layout, and it gets the name on
     * the next setUpData.
     */
    public void setTvUserName(TextView tvUserName) {
        this.userNameText = tvUserName;
    }

    public void setUserID(String userID) {
        this.userId = userID;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares this tile's child views, bitmap and
     * filters.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Clears every field, removes the gray filters and restores the text_yellow name color, then
     * reloads with a null URI, which shows the default picture.
     */
    public void reset() {
        userName = "";
        imageUri = null;
        isYou = false;
        winState = WinState.DEFAULT;
        userId = "";

        userPic.setColorFilter(null);
        youTag.setColorFilter(null);
        userNameText.setTextColor(getResources().getColor(R.color.text_yellow));

        setUpData(true);
    }

    /**
     * Same sequence as the two-argument constructor, with defStyleAttr passed to the superclass.
     */
    public UserModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        helper = DisplayScaler.getInstance();
        setAttribute(attrs);
        initViews();
        setUpData(true);

    }
}
