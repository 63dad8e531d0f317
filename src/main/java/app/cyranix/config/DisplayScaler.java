/*
 * Keeps screen metrics, plus a large set of public settings and session values, in one lazily
 * created shared instance. calculateDisplaySize measures the screen, stores its landscape size in
 * realWidth and realHeight, and stores the largest 16:9 box inside it in designWidth and
 * designHeight. Until that runs, both pairs stay at 1280x720. The scaling helpers map numbers laid
 * out on a 1280x720 reference onto one of those sizes. The apply methods write the results into a
 * View's LayoutParams, margins and padding. Some helpers scale against the real size and others
 * against the design size, so the same input can give different pixels.
 */
package app.cyranix.config;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class DisplayScaler {

	public int displayMode;
	public static double ratio;
	public static int threshold = 250;
	public static String text = "";

	public boolean active = false;

	public int retries = 0;

	public int frameIndex = 0;

	public ArrayList<String> names =	new ArrayList<String>();

	/**
	 * After calculateDisplaySize these hold the 16:9 box that stands for the 1280x720 reference,
	 * and most helpers scale against them. The real pair keeps the full landscape screen, which
	 * can be wider or taller than the box; applyLayout, scaleMargins and applyMargins read the
	 * real pair.
	 */
	public int designHeight = 720;
	public int designWidth = 1280;
	public int realHeight = 720;
	public int realWidth = 1280;

	public String imageBaseUrl = "";
	public String title = "";


	public int offsetX = 0;
	public int offsetY = 0;

	public ArrayList<BoxReward> rewards = new ArrayList<>();
	public boolean enabled = false;
	public boolean visible = false;


	public String pendingNewUser1 = "";
	public String pendingNewUser2 = "";
	public String pendingNewUser3 = "";
	public String pendingSeatTurn = "";
	public long startTime = 0l;



	public int maxRetries = 2;
	public int bufferSize = 16;
	public int quality = 0;




	public String networkType = "3G";





	public int timeoutLong = 100000;
	public int timeoutMedium = 50000;
	public int timeoutShort = 25000;


	public int delay = Integer.parseInt("300");
	public int flagK = 0;
	public int delayAlt = Integer.parseInt("300");
	public int flagM = 0;
	public int dsclValue = 0;
	public long interval = Long.parseLong("200");

	public String version = "9";

	public int dfabValue = 0;
	public String andarBaharSide = "A";
	public ArrayList<HashMap<String, String>> entries = new ArrayList<>();
	public ArrayList<HashMap<String, String>> records = new ArrayList<>();

	public int slot0 = 0;
	public int slot1 = 1;
	public int slot2 = 2;
	public int slot3 = 3;
	public int slot4 = 4;
	public int slot5 = 5;
	public int slot6 = 6;
	public int slot7 = 7;
	public int slot8 = 8;
	public int slot11 = 11;
	public int slot12 = 12;
	public int slot13 = 13;
	public int slot14 = 14;
	public int slot16 = 16;
	public int slot17 = 17;
	public int slot18 = 18;

	public int slot20 = 20;
	public int slot22 = 22;
	public int slot23 = 23;
	public int slot24 = 24;

	public int slot26 = 26;

	public long timestamp;

	public Handler handler;

	public String tag;
	public int round;
	public int score;
	public int level;

	public boolean paused;

	public static DisplayScaler instance ;
	/**
	 * applySize and applySizeFloat overwrite layoutParams on each call, and applySizeAndMargins
	 * overwrites marginParams; each holds only the params of the view touched last.
	 */
	public ViewGroup.LayoutParams layoutParams;
	public ViewGroup.MarginLayoutParams marginParams;
	public static int cachedInt;
	public String[] labels;
	// Config (1071) and login (1022) values kept by the login screen (LoginActivity.getAppConfig).
	public boolean loginReady;
	public String fbRequestId = "", moreGameUrl = "";
	public int gamePoint, winPoint, fwwr, swwr, twwr, rateBonus, videoSeconds, videoAdsEnabled, maintenanceRemoveAfter;
	public int dfhlValue, vtrValue, isTrack;
	public int guestTutorialStep = 9, userTutorialStep = 10;
	// Profile points (UPIT) and screen flags the callers set and read.
	public int pt, sessionCount, sessionLevel, sessionStage, tutorialStep;
	public String chatSource = "", tableMessage = "";
	public boolean loaded;

	public DisplayScaler(){


	}

	/**
	 * Creates the shared object on the first call and returns that same object afterwards. The
	 * constructor stays public, so other instances can exist, but the helpers below read the
	 * shared instance through getInstance.
	 */
	public static DisplayScaler getInstance(){
		if(instance == null){
			if(instance == null){
				instance = new DisplayScaler();
			}
		}
		return instance;
	}


	///// Scaling /////////////////

	public float scaleToWidth(float f) {
		// Maps a length on the 1280-wide reference to the design width. A zero designWidth is
		// first reset to 1280, which makes the result equal the input. Example: designWidth 1920
		// and f 100 give 150.
		if (designWidth == 0)
			designWidth = 1280;
		return (float) (f * designWidth) / 1280;
	}

	/**
	 * Reads this object's designHeight, not the shared instance's, unlike the helpers that go
	 * through getInstance. Example: designHeight 1080 and size 40 give 60.
	 */
	public float scaleToHeight(float size) {
		if (designHeight == 0)
			designHeight = 720;
		return (float) (size * designHeight) / 720;
	}

	/**
	 * The product is cast to int before the division by 1280, so the division is integer and
	 * truncates. Example: size 10.5 at designWidth 1280 gives 13440 / 1280 = 10.
	 */
	public int scaleWidthPx(float size) {
		if (designWidth == 0)
			designWidth = 1280;
		return (int) (size * designWidth) / 1280;
	}

	/**
	 * Same integer truncation against 720 rows. Example: designHeight 1080 and size 25 give 27000
	 * / 720 = 37.
	 */
	public int scaleHeightPx(float size) {
		if (designHeight == 0)
			designHeight = 720;
		return (int) (size * designHeight) / 720;
	}


	/**
	 * Sizes the view, then applies margins and padding. The margins and padding scale against the
	 * design size, even though a fixed width scales against the real width.
	 */
	public void applyLayout(View view, int height, int width, float leftMarginDp, float topMarginDp, float rightMarginDp, float bottomMarginDp, int leftPaddingDp, int topPaddingDp, int rightPaddingDp, int bottomPaddingDp) {
		if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
			// The height is scaled by the same ratio as the width, so the view keeps its aspect.
			// Example: realWidth 1920, width 200 and height 100 give width 300 and height 150.
			int scaledWidth = getInstance().realWidth * width / 1280;
			if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
				height = height * scaledWidth / width;
			}
			width = scaledWidth;
		} else if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
			height = (int) scaleToHeight(height);
		}

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;

		int[] sizes = {height, width};

		// applyMargin casts the params to MarginLayoutParams, so the parent must supply that type
		// or a ClassCastException is thrown.
		applyMargin(view, leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);

		applyPadding(view, leftPaddingDp, topPaddingDp, rightPaddingDp, bottomPaddingDp);
	}

	/**
	 * Returns {h, w}. w is height scaled by designWidth over 1280, and h is width times w over
	 * height. Example: designWidth 1920, width 200 and height 100 give {300, 150}. A zero height
	 * with a different width divides by zero.
	 */
	public int[] scaleSize(int width, int  height) {
		int w = (((getInstance().designWidth) * (height)) / 1280);
		int h;
		if(width == height){
			h = w;
		}else {
			h = (((width) * w) / height);
		}
		return new int[]{h, w};
	}

	/**
	 * Takes and returns {left, top, right, bottom}. A zero entry stays exactly 0, and every other
	 * entry scales against the real screen size.
	 */
	public float[] scaleMargins(float[] size) {

		float leftMargin = (size[0]==0)?0: (((getInstance().realWidth) * size[0]) / 1280);
		float topMargin = 0;
		float bottomMargin = 0;
		float rightMargin = 0;

		// When top and right match, both scale by width so they stay equal in pixels. Otherwise
		// top scales by height. Example: realWidth 1920, realHeight 1200 and {10, 20, 40, 30} give
		// {15, 33.3, 60, 50}.
		if(size[1]==size[2]){
			topMargin = (size[2]==0)?0: (((getInstance().realWidth) * size[2]) / 1280);
			rightMargin = (size[2]==0)?0:  (((getInstance().realWidth) * size[2]) / 1280);
		}else {
			topMargin = (size[1]==0)?0: (((getInstance().realHeight) * size[1]) / 720);
			rightMargin = (size[2]==0)?0: (((getInstance().realWidth) * size[2]) / 1280);
		}

		bottomMargin = (size[3]==0)?0: (((getInstance().realHeight) * size[3]) / 720);

		return new float[]{leftMargin, topMargin, rightMargin, bottomMargin};
	}
	/**
	 * Computes the same values as scaleMargins and writes them, truncated to int, into the view's
	 * MarginLayoutParams.
	 */
	public void applyMargins(View view, float[] size) {

		float leftMargin = (size[0]==0)?0: (((getInstance().realWidth) * size[0]) / 1280);
		float topMargin = 0;
		float bottomMargin = 0;
		float rightMargin = 0;

		if(size[1]==size[2]){
			topMargin = (size[2]==0)?0: (((getInstance().realWidth) * size[2]) / 1280);
			rightMargin = (size[2]==0)?0:  (((getInstance().realWidth) * size[2]) / 1280);
		}else {
			topMargin = (size[1]==0)?0: (((getInstance().realHeight) * size[1]) / 720);
			rightMargin = (size[2]==0)?0: (((getInstance().realWidth) * size[2]) / 1280);
		}

		bottomMargin = (size[3]==0)?0: (((getInstance().realHeight) * size[3]) / 720);


		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		p.leftMargin = (int) leftMargin;
		p.topMargin = (int) topMargin;
		p.rightMargin = (int) rightMargin;
		p.bottomMargin = (int) bottomMargin;
	}

	/**
	 * sizes[0] becomes the height and sizes[1] the width through applySizeFloat. The margins are
	 * used as given, without scaling, and fewer than four entries throw before anything is
	 * changed.
	 */
	public void applySizeAndMargins(View view, int[] sizes, float[] margins){
		float width = sizes[0];
		float height = sizes[1];
		if(margins.length < 4){throw new ArrayIndexOutOfBoundsException("Array size of margin should be four only");}

		applySizeFloat(view, width, height);

		marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		marginParams.leftMargin = (int) margins[0];
		marginParams.topMargin = (int) margins[1];
		marginParams.rightMargin = (int) margins[2];
		marginParams.bottomMargin = (int) margins[3];

	}
	/**
	 * sizes[0] goes to height and sizes[1] to width. This is the {height, width} order that
	 * applySizeScaled returns, so its result can be passed back in. applySizeFloat takes the same
	 * order despite its parameter names.
	 */
	public void applySize(View view, int[] sizes){
		float width = sizes[0];
		float height = sizes[1];
		layoutParams = view.getLayoutParams();
		layoutParams.height = (int) width;
		layoutParams.width = (int) height;

	}
	public void applySizeFloat(View view, float width, float height){
		layoutParams = view.getLayoutParams();
		layoutParams.height = (int) width;
		layoutParams.width = (int) height;
	}

	/**
	 * Scales the size with applySizeScaled and the margins with applyMargin, both against the
	 * design size.
	 */
	public void applySizeAndMargin(View view, int height, int width, float leftMarginDp, float topMarginDp, float rightMarginDp, float bottomMarginDp) {
		applySizeScaled(view, height, width);
		applyMargin(view, leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);
	}
	/**
	 * A zero margin stays exactly 0. Every other margin scales against the design size as a float
	 * and is truncated to int when stored.
	 */
	public final void applyMargin(View view, float leftMarginDp, float topMarginDp, float rightMarginDp, float bottomMarginDp) {
		float leftMargin = (leftMarginDp==0)?0: (((getInstance().designWidth) * leftMarginDp) / 1280);
		float topMargin = (topMarginDp==0)?0: (((getInstance().designHeight) * topMarginDp) / 720);
		float rightMargin = (rightMarginDp==0)?0: (((getInstance().designWidth) * rightMarginDp) / 1280);
		float bottomMargin = (bottomMarginDp==0)?0: (((getInstance().designHeight) * bottomMarginDp) / 720);

		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		p.leftMargin = (int) leftMargin;
		p.topMargin = (int) topMargin;
		p.rightMargin = (int) rightMargin;
		p.bottomMargin = (int) bottomMargin;
	}

	/**
	 * Same as applySizeAndMargin, plus padding. Unlike applyLayout, the width here scales against
	 * designWidth.
	 */
	public void applyFullLayout(View view, int height, int width, float leftMarginDp, float topMarginDp, float rightMarginDp, float bottomMarginDp, int leftPaddingDp, int topPaddingDp, int rightPaddingDp, int bottomPaddingDp) {
		applySizeScaled(view, height, width);
		applyMargin(view, leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);
		applyPadding(view, leftPaddingDp, topPaddingDp, rightPaddingDp, bottomPaddingDp);

	}

	/**
	 * Uses integer arithmetic, so the results truncate. Example: designWidth 1920 and left padding
	 * 5 give 9600 / 1280 = 7.
	 */
	public void applyPadding(View view, int leftPaddingDp, int topPaddingDp, int rightPaddingDp, int bottomPaddingDp) {
		int leftPadding = (leftPaddingDp==0)?0: (((getInstance().designWidth) * leftPaddingDp) / 1280);
		int topPadding = (topPaddingDp==0)?0: (((getInstance().designHeight) * topPaddingDp) / 720);
		int rightPadding = (rightPaddingDp==0)?0: (((getInstance().designWidth) * rightPaddingDp) / 1280);
		int bottomPadding = (bottomPaddingDp==0)?0: (((getInstance().designHeight) * bottomPaddingDp) / 720);

		view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	}

	/**
	 * Returns {height, width} after writing them into the view. A fixed width with a WRAP_CONTENT
	 * or MATCH_PARENT height keeps that sentinel height, and a width of 0 with a fixed height
	 * divides by zero.
	 */
	public int[] applySizeScaled(View view, int height, int width) {
		if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
			int scaledWidth = (((getInstance().designWidth) * width) / 1280);
			if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
				height = ((height * scaledWidth) / width);
			}
			width = scaledWidth;
		} else if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
			// Only this branch guards against a zero designHeight; the width branch above does
			// not.
			if (designHeight == 0)
				designHeight = 720;
			height = (((designHeight) * height) / 720);
		}


		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;

		int[] sizes = {height, width};

		return sizes;
	}


	/********
	 * Measures the real screen size and fits the design size into a 16:9 frame.
	 * @param context- application context or activity context
	 */
	public void calculateDisplaySize(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// From API 17 on, getRealSize includes system bars. Older devices rely on hidden methods
		// and, if reflection fails, fall back to the display's reported width and height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(size);
		} else {
			Method mGetRawW;
			Method mGetRawH;
			// Below API 17 the raw size is only reachable through hidden methods
			try {
				mGetRawW = Display.class.getMethod("getRawWidth");
				mGetRawH = Display.class.getMethod("getRawHeight");

				size.x = (Integer) mGetRawW.invoke(display);
				size.y = (Integer) mGetRawH.invoke(display);
			} catch (IllegalAccessException e) {
			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
			}
			if (size.x == 0 || size.y == 0) {
				size.x = display.getWidth();
				size.y = display.getHeight();
			}
		}

		// Both pairs start as the measured size. The real pair keeps it, and the design pair is
		// reduced to 16:9 below.
		designWidth = size.x;
		designHeight = size.y;
		realWidth = designWidth;
		realHeight = designHeight;

		String sizeLog = "<<<<<<<<<<<< CalculateDisplaySize 11 " + designWidth + "  >>>> h >> " + designHeight;
		// A portrait reading is swapped, so afterwards the width is never smaller than the height,
		// in both pairs.
		if (designHeight > designWidth) {
			designHeight = size.x;
			designWidth = size.y;

			realHeight = designHeight;
			realWidth = designWidth;
		}
		// 0.5625 is 9/16 and 1.777... is 16/9, so the box is limited by whichever side is short.
		// Example: 2400x1080 gives 1350 > 1080, so the box is 1920x1080. Another: 1280x800 gives
		// 720, so the box is 1280x720.
		int scaledHeight = (int) ((double) designWidth * 0.5625);
		if (scaledHeight > designHeight) {
			designWidth = (int) ((double) designHeight * 1.7777777777777777);
		} else {
			designHeight = scaledHeight;
		}

		sizeLog = "<<<<<<<<<<<< CalculateDisplaySize "+designWidth + "  >>>> h >> " +designHeight;


	}


}
