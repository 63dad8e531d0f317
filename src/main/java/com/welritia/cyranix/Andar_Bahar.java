/*
 * Drives an Andar-Bahar round screen. onCreate sizes every view from a 1280x720 design through
 * scaleWidth and DebugLog helpers, then either resumes with a game key from the intent or shows
 * the loading dialog and asks the server to start a round. showBeginDialog shows the chosen rank's
 * four cards and the Andar/Bahar buttons; a pick stores "A" or "B" in the shared DisplayScaler
 * singleton and calls refreshBoard. animateToAndar and animateToBahar call each other to deal
 * cards from betQueue to alternating sides until a card equals one of the four rank keys, and then
 * the win result is sent. mainHandler carries the delayed deal steps and is published to the
 * shared state in onResume.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.AndarBaharMessageHandler;
import app.cyranix.handlers.AndarBaharSecondViewOffsetListener;
import app.cyranix.handlers.AndarBaharViewOffsetListener;
import app.cyranix.handlers.AndarBaharViewPositionListener;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.util.DebugLog;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the views, card tables and round state that the dialogs, deal animations and handler
 * share. It is its own click listener for the screen's close button and for the help dialog's
 * close button.
 */
public class Andar_Bahar extends BaseActivity implements OnClickListener{
	
     
	/**
	 * The frames and layouts below are looked up and resized in onCreate, and resetBoard clears
	 * their backgrounds when the screen closes.
	 */
	public FrameLayout betFrame;
	public FrameLayout winFrame;
	public FrameLayout deckFrame;
	public FrameLayout andarFrame;
	public FrameLayout baharFrame;
	public FrameLayout mainFrame;
	
	public LinearLayout andarBaharLayout;
	public LinearLayout betAmountLayout;
	public LinearLayout winAmountLayout;
	/**
	 * Four slots that refreshBoard fills with the K-, L-, F- and S- cards of the current rank, in
	 * that order.
	 */
	public ImageView historyCard1;
	public ImageView historyCard2;
	public ImageView historyCard3;
	public ImageView historyCard4;
	
	public ImageView betBorder;
	public ImageView winBorder;
	public ImageView betCoin;
	public ImageView winCoin;
	public ImageView deckBunch;
	public ImageView andarLine;
	public ImageView baharLine;
	/**
	 * Result slots for the last card dealt to each side. refreshBoard hides both, and each deal
	 * step shows the card it lands.
	 */
	public ImageView andarResultCard;
	public ImageView baharResultCard;
	
	public TextView betLabel, winLabel;
	
	public TextView betAmountText;
	public TextView winAmountText;
	public TextView andarText;
	public TextView baharText;
	
	/**
	 * Sized in onCreate and handed, with this activity, to AndarBaharViewPositionListener;
	 * resetBoard hides it.
	 */
	public ImageView animatedCard;
    /**
     * The card that moves during a deal. It is made visible when the deal starts and set INVISIBLE
     * when the deal's delayed step runs.
     */
    public ImageView flyingCard;
    
    /**
     * Translate offsets in pixels, relative to flyingCard's laid-out position. A deal moves from
     * (startX, startY) to its side's target. The values stay 0 until something assigns them, so an
     * unassigned start means the card begins where it sits.
     */
    public int startX ;
    public int startY;
    
    public int andarTargetX;
    public int andarTargetY;
    
    public int baharTargetX;
    public int baharTargetY;
    
    /**
     * Length in ms of a deal's move and spin, and also the delay before its follow-up step, so the
     * next card starts only after this one lands.
     */
    public int animDuration = 600;
    /**
     * Computed once when the object is built: 600 - 100 = 500 ms, so the shrink ends 100 ms before
     * the card stops moving. A later change to animDuration does not update it.
     */
    public int scaleDuration = animDuration - 100;
    
    /**
     * Cards in deal order. Each deal step reads the entry at betIndex, and sides alternate from
     * step to step. A card that ends the run clears the list, and refreshBoard swaps in a fresh
     * one.
     */
    public ArrayList<String> betQueue = new ArrayList<String>();
    
    /**
     * Parallel to cardDrawables: the code at index i is drawn with cardDrawables[i]. Example: the
     * K block starts at 26 with K-14, then K-2 sits at 27, so K-5 is at 30 and cardDrawables[30]
     * is card_k_5. Each block lists 14 first, so rank 14 pairs with the _1 drawable. Lookups use
     * String.contains, not equals.
     */
    public String[] cardCodes = {"S-14", "S-2", "S-3", "S-4", "S-5", "S-6", "S-7", "S-8", "S-9", "S-10", "S-11", "S-12", "S-13",
            "F-14", "F-2", "F-3", "F-4", "F-5", "F-6", "F-7", "F-8", "F-9", "F-10", "F-11", "F-12", "F-13", "K-14",
            "K-2", "K-3", "K-4", "K-5", "K-6", "K-7", "K-8", "K-9", "K-10", "K-11", "K-12", "K-13", "L-14", "L-2",
            "L-3", "L-4", "L-5", "L-6", "L-7", "L-8", "L-9", "L-10", "L-11", "L-12", "L-13"};

    /**
     * Must keep the same order and length (52) as cardCodes, because every lookup indexes both
     * arrays with the same i.
     */
    public int[] cardDrawables = { 
    		R.drawable.card_c_1,  
    		R.drawable.card_c_2,  
    		R.drawable.card_c_3,  
    		R.drawable.card_c_4,  
    		R.drawable.card_c_5,  
    		R.drawable.card_c_6,  
    		R.drawable.card_c_7,  
    		R.drawable.card_c_8,  
    		R.drawable.card_c_9,  
    		R.drawable.card_c_10,  
    		R.drawable.card_c_11,  
    		R.drawable.card_c_12, 
    		R.drawable.card_c_13,
    		R.drawable.card_f_1,  
    		R.drawable.card_f_2,  
    		R.drawable.card_f_3,  
    		R.drawable.card_f_4,  
    		R.drawable.card_f_5,  
    		R.drawable.card_f_6,  
    		R.drawable.card_f_7,  
    		R.drawable.card_f_8,  
    		R.drawable.card_f_9,  
    		R.drawable.card_f_10,  
    		R.drawable.card_f_11,  
    		R.drawable.card_f_12,  
    		R.drawable.card_f_13, 
    		R.drawable.card_k_1,  
    		R.drawable.card_k_2,  
    		R.drawable.card_k_3,  
    		R.drawable.card_k_4,  
    		R.drawable.card_k_5,  
    		R.drawable.card_k_6,  
    		R.drawable.card_k_7,  
    		R.drawable.card_k_8,  
    		R.drawable.card_k_9,  
    		R.drawable.card_k_10,  
    		R.drawable.card_k_11,  
    		R.drawable.card_k_12,  
    		R.drawable.card_k_13,
    		R.drawable.card_l_1,
    		R.drawable.card_l_2,  
    		R.drawable.card_l_3,  
    		R.drawable.card_l_4,  
    		R.drawable.card_l_5,  
    		R.drawable.card_l_6,  
    		R.drawable.card_l_7,  
    		R.drawable.card_l_8,  
    		R.drawable.card_l_9,  
    		R.drawable.card_l_10,  
    		R.drawable.card_l_11,  
    		R.drawable.card_l_12,  
    		R.drawable.card_l_13
    		};
    
    /**
     * Shared singleton holding the screen size (designWidth, designHeight), the chosen side, the
     * rank, the win amount and the handler. All scaling here reads it, and resetBoard clears the
     * round fields on it.
     */
    public DisplayScaler gameState = DisplayScaler.getInstance();
    
    public ImageView closeScreenButton;
    
    //last click time, used to ignore repeated taps
    public long lastClickTime=0;
    
    //index of the card being dealt from betQueue
    public int betIndex = 0;
    /**
     * Codes of the four cards of the current rank, built by refreshBoard from gameState.version. A
     * dealt card equal to any of them ends the run. They start empty, so no card equals them
     * before refreshBoard runs.
     */
    public String kKey = "";
    public String lKey = "";
    public String fKey = "";
    public String sKey = "";
    
    //To show Loading until server replay is received!
    public LoadingDialog soundManager;
    
    //sound management
    public SoundManager audioEffects;
    
    /**
     * Set true in onResume and false in resetBoard. A deal is skipped only when this is false and
     * the socket is also disconnected.
     */
    public boolean isResumed = false;
	/**
	 * Built on the first help tap and then reused, so its views are found and sized only once.
	 */
	public Dialog helpDialog;
	public ImageView helpCloseButton;
	/**
	 * Game key taken from the intent extra KEY. It is sent with each side pick and with the win
	 * result, and it stays empty when the screen starts a new round instead.
	 */
	public String gameKey = "";
	/**
	 * Static so other code can reach the live screen's handler. resetBoard drops its pending
	 * messages and sets it to null; each onCreate builds a new one around
	 * AndarBaharMessageHandler.
	 */
	public static Handler mainHandler;
	    
	/**
	 * Builds the screen, then starts or resumes a round. All sizing happens here before the first
	 * layout pass, so LayoutParams edited in place take effect without a further setLayoutParams
	 * call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		
   super.onCreate(savedInstanceState);
   
   setContentView(R.layout.andar__bahar);
   
   ImageView back_img=(ImageView)findViewById(R.id.background_image);
   Bitmap image_bitmap=PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
   back_img.setImageBitmap(image_bitmap);
   
   //init loading dialog
   soundManager = new LoadingDialog(this, null);
   
   audioEffects = SoundManager.getInstance(getApplicationContext()); 
   
   //creating links of views with content views
   betFrame = (FrameLayout)findViewById(R.id.bet_frame);
   winFrame = (FrameLayout)findViewById(R.id.win_frame);
   deckFrame = (FrameLayout)findViewById(R.id.deck_frame);
   andarFrame = (FrameLayout)findViewById(R.id.andar_frame);
   baharFrame = (FrameLayout)findViewById(R.id.bahar_frame);
   
   mainFrame = (FrameLayout)findViewById(R.id.main_frame_layout);
   
   LinearLayout cardLinear = (LinearLayout)findViewById(R.id.card_linear);
   andarBaharLayout = (LinearLayout)findViewById(R.id.andar_bahar_linear);
   betAmountLayout = (LinearLayout)findViewById(R.id.bet_amount_linear);
   winAmountLayout = (LinearLayout)findViewById(R.id.win_amount_linear);
   historyCard1= (ImageView)findViewById(R.id.card11);
   historyCard2 = (ImageView)findViewById(R.id.card12);
   historyCard3 = (ImageView)findViewById(R.id.card13);
   historyCard4 = (ImageView)findViewById(R.id.card14);
   
   betBorder= (ImageView)findViewById(R.id.bet_border);
   winBorder = (ImageView)findViewById(R.id.win_border);
   betCoin= (ImageView)findViewById(R.id.coin1);
   winCoin = (ImageView)findViewById(R.id.coin2);
   deckBunch= (ImageView)findViewById(R.id.deck_bunch);
   andarLine= (ImageView)findViewById(R.id.andar_line);
   baharLine= (ImageView)findViewById(R.id.bahar_line);
   andarResultCard = (ImageView)findViewById(R.id.andar_card);
   baharResultCard = (ImageView)findViewById(R.id.bahar_card);
   betAmountText = (TextView)findViewById(R.id.bet_amount);
   winAmountText = (TextView)findViewById(R.id.win_amount);
   andarText = (TextView)findViewById(R.id.andar_text);
   baharText = (TextView)findViewById(R.id.bahar_text);
   betLabel = (TextView)findViewById(R.id.bet_text);
   winLabel = (TextView)findViewById(R.id.win_text);
   
   //creating link with view which contains card to be animated
 	animatedCard= (ImageView)findViewById(R.id.animatedcard);
 	 flyingCard= (ImageView)findViewById(R.id.animatedcard1);
 	 
   //close button
   closeScreenButton = (ImageView)findViewById(R.id.close_andar_bahar_screen);
   
 	// Widths go through scaleWidth. With designWidth 1920, scaleWidth(745) = 1920 * 745 / 1280 =
 	// 1117, because integer division drops the .5.
 	LinearLayout.LayoutParams andarBaharLayoutParam = (LinearLayout.LayoutParams)andarBaharLayout.getLayoutParams();
 	andarBaharLayoutParam.width = scaleWidth(745);
 	andarBaharLayoutParam.height = DebugLog.scaledValue(this, 745, 435, 745);
 	andarBaharLayoutParam.topMargin = DebugLog.scaledValue(this, 745, 25, 745);
 	
 	LinearLayout.LayoutParams betFrameParam = (LinearLayout.LayoutParams)betFrame.getLayoutParams();
 	betFrameParam.width = scaleWidth(150);
 	betFrameParam.topMargin = DebugLog.scaledValue(this, 150, 15, 150);
 	// The same LayoutParams object goes to betFrame and winFrame, so both get the scaled width and
 	// top margin, and a later change to one changes the other.
 	winFrame.setLayoutParams(betFrameParam);
 	
 	LinearLayout.LayoutParams betAmntParam = (LinearLayout.LayoutParams)betAmountLayout.getLayoutParams();
 	betAmntParam.width = scaleWidth(150);
 	betAmntParam.topMargin = DebugLog.scaledValue(this, 150, 5, 150);
 	// Shared object again: both amount rows get width 150 and top margin 5, scaled.
 	winAmountLayout.setLayoutParams(betAmntParam);
 	
 	LinearLayout.LayoutParams deckFrameLayoutParam = (LinearLayout.LayoutParams)deckFrame.getLayoutParams();
 	deckFrameLayoutParam.width = scaleWidth(170);
 	deckFrameLayoutParam.height = DebugLog.scaledValue(this, 170, 204, 170);
 	deckFrameLayoutParam.topMargin = DebugLog.scaledValue(this, 170, 10, 170);
 	
 	LinearLayout.LayoutParams historyCardsLayoutParam = (LinearLayout.LayoutParams)historyCard1.getLayoutParams();
 	historyCardsLayoutParam.width = scaleWidth(88);
 	historyCardsLayoutParam.height = DebugLog.scaledValue(this, 88, 118, 88);
 	historyCardsLayoutParam.rightMargin = DebugLog.scaledValue(this, 88, 5, 88);
 	// Cards 2 to 4 take card 1's params object, so all four history cards share one size and one
 	// right margin.
 	historyCard2.setLayoutParams(historyCardsLayoutParam);
 	historyCard3.setLayoutParams(historyCardsLayoutParam);
 	historyCard4.setLayoutParams(historyCardsLayoutParam);
 	
 	LinearLayout.LayoutParams andarLineLayoutParam = (LinearLayout.LayoutParams)andarLine.getLayoutParams();
 	andarLineLayoutParam.width = scaleWidth(110);
 	// Both side lines share one scaled width of 110.
 	baharLine.setLayoutParams(andarLineLayoutParam);
 	
 	LinearLayout.LayoutParams andarTextLayoutParam = (LinearLayout.LayoutParams)andarText.getLayoutParams();
 	andarTextLayoutParam.topMargin = scaleWidth(20);
 	baharText.setLayoutParams(andarTextLayoutParam);
 	
 	LinearLayout.LayoutParams sideAndarFrameLayoutParam = (LinearLayout.LayoutParams)andarFrame.getLayoutParams();
 	sideAndarFrameLayoutParam.width = scaleWidth(220);
 	sideAndarFrameLayoutParam.height = DebugLog.scaledValue(this, 220, 148, 220);
 	// Both side frames share one params object, so they are always the same size.
 	baharFrame.setLayoutParams(sideAndarFrameLayoutParam);
 	
 	LinearLayout.LayoutParams coinLayoutParam = (LinearLayout.LayoutParams)betCoin.getLayoutParams();
 	coinLayoutParam.width = scaleWidth(30);
 	coinLayoutParam.height = scaleWidth(30);
 	// The coin icons are square, with both sides scaled by width alone.
 	winCoin.setLayoutParams(coinLayoutParam);
 	
 	FrameLayout.LayoutParams betBorderParam = (FrameLayout.LayoutParams)betBorder.getLayoutParams();
 	betBorderParam.width = scaleWidth(166);
 	
 	// Both borders share one scaled width of 166.
 	winBorder.setLayoutParams(betBorderParam);
 	
 	
 	FrameLayout.LayoutParams deckBunchParam = (FrameLayout.LayoutParams)deckBunch.getLayoutParams();
 	deckBunchParam.width = scaleWidth(138);
 	deckBunchParam.height = DebugLog.scaledValue(this, 138, 168, 138);
 	
 	FrameLayout.LayoutParams animatedCardParam = (FrameLayout.LayoutParams)animatedCard.getLayoutParams();
 	animatedCardParam.width = scaleWidth(118);
 	animatedCardParam.height = DebugLog.scaledValue(this, 138, 168, 138);
 	animatedCardParam.rightMargin = scaleWidth(13);
 	
 	FrameLayout.LayoutParams andarLayoutParam = (FrameLayout.LayoutParams)andarResultCard.getLayoutParams();
 	andarLayoutParam.width = scaleWidth(86);
 	andarLayoutParam.height = DebugLog.scaledValue(this, 86, 120, 86);
 	// Both result slots share one size, 86 wide.
 	baharResultCard.setLayoutParams(andarLayoutParam);
 	
 	
 	FrameLayout.LayoutParams flyingCardParam = (FrameLayout.LayoutParams)flyingCard.getLayoutParams();
 	flyingCardParam.width = scaleWidth(118);
 	flyingCardParam.height = DebugLog.scaledValue(this, 138, 168, 138);
 	
 	// Built from designWidth directly. At 1280 wide it is 84 px, and its height is 84 * 83 / 84 =
 	// 83. A new params object replaces the layout's one and anchors the button to the top right.
 	int closeScreenBtnWidth = 84   * gameState.designWidth/1280;
 	int closeScreenBtnHeight = closeScreenBtnWidth  * 83 / 84;
 	FrameLayout.LayoutParams closeScreenBtnParam = new FrameLayout.LayoutParams(closeScreenBtnWidth, closeScreenBtnHeight, Gravity.RIGHT | Gravity.TOP);
 	closeScreenBtnParam.rightMargin = 18  * gameState.designWidth/1280;
 	closeScreenBtnParam.topMargin = 14  * gameState.designHeight/720;
 	closeScreenButton.setLayoutParams(closeScreenBtnParam);
    // The activity's onClick handles this tap, under the shared 1 s tap guard.
    closeScreenButton.setOnClickListener(this);
 	
 	// Each listener receives this activity and runs after layout, when the views' final positions
 	// are known.
 	andarResultCard.getViewTreeObserver()
	 .addOnGlobalLayoutListener(new AndarBaharViewOffsetListener(this));
 	
 	baharResultCard.getViewTreeObserver()
	 .addOnGlobalLayoutListener(new AndarBaharSecondViewOffsetListener(this));
 	
 	animatedCard.getViewTreeObserver()
	 .addOnGlobalLayoutListener(new AndarBaharViewPositionListener(this));
 	
 	// Text sizes are set in raw pixels from the scaled value, so they follow the screen width and
 	// ignore the system font scale.
 	betLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(21));
 	winLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(21));
 	
 	betAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(22));
 	winAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(22));
 	andarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(22));
 	baharText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(22));
 	
 	betLabel.setTypeface(FontLoader.getTypeface());
 	winLabel.setTypeface(FontLoader.getTypeface());
 	
 	betAmountText.setTypeface(FontLoader.getTypeface());
 	winAmountText.setTypeface(FontLoader.getTypeface());
 	
 	
 	andarText.setTypeface(FontLoader.getTypeface());
 	baharText.setTypeface(FontLoader.getTypeface());
 	
 	// Must exist before any deal, because both animate methods post their follow-up steps to it.
 	// onResume then publishes it to gameState.handler.
 	mainHandler = new Handler(new AndarBaharMessageHandler(this));
 	
 	// With a KEY extra the round is already known, so the key is sent and the board is drawn from
 	// whatever rank and side gameState holds. Without it, the loading dialog covers the wait while
 	// the start request goes out.
 	if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("KEY")){
 	 	
 		gameKey = getIntent().getExtras().getString("KEY");
 		ApiRequests.sendAbilityAction(gameKey);
 		refreshBoard();
 	}
 	else
 	{
 		soundManager.show();
 	ApiRequests.requestStartAndarBahar();	
 	}
 		
	}
	
	/**
	 * Tears down a round when the screen closes. It drops every pending message and delayed deal
	 * step and nulls mainHandler, so queued steps cannot touch the views afterward. It then sends
	 * message 0 to MiniGame's handler when one exists, stops both card animations, removes all
	 * board backgrounds, and clears the side, rank and win amount on the shared state.
	 */
	public final void resetBoard(){
		
		if(mainHandler != null){
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		if(MiniGame.handler != null){
			MiniGame.handler.sendEmptyMessage(0);
		}
		
		isResumed = false;
		
		if(animatedCard.getAnimation()!=null)
		animatedCard.clearAnimation();
		
		if(flyingCard.getAnimation() != null)
		flyingCard.clearAnimation();
		
		flyingCard.setVisibility(View.GONE);
		animatedCard.setVisibility(View.GONE);
		// setBackgroundResource(0) removes the background drawable, so cleared views draw nothing
		// behind their content.
		mainFrame.setBackgroundResource(0);
		betFrame.setBackgroundResource(0);
	     winFrame.setBackgroundResource(0);
	     deckFrame.setBackgroundResource(0);
	     andarFrame.setBackgroundResource(0);
	     baharFrame.setBackgroundResource(0);
	     historyCard1.setBackgroundResource(0);
	     historyCard2.setBackgroundResource(0);
	     historyCard3.setBackgroundResource(0);
	     historyCard4.setBackgroundResource(0);
	     
	     betBorder.setBackgroundResource(0);
	    winBorder.setBackgroundResource(0);
	    betCoin.setBackgroundResource(0);
	    winCoin.setBackgroundResource(0);
	    deckBunch.setBackgroundResource(0);
	    andarLine.setBackgroundResource(0);
	    baharLine.setBackgroundResource(0);
	    andarResultCard.setBackgroundResource(0);
	    baharResultCard.setBackgroundResource(0);
	    animatedCard.setBackgroundResource(0);
	    
	    // With the side set to an empty string, a later refreshBoard highlights neither frame
	    // until a pick sets A or B.
	    gameState.andarBaharSide = "";
		gameState.version = "";
		gameState.interval = 0;
		
	}

@Override
public void onDestroy() {
		
		super.onDestroy();
		
	}
	
@Override
	public void onPause(){
		
		super.onPause();
		
	}
	
/**
 * Each time the screen comes to the front, it is registered with SocketManager and its handler is
 * published to gameState, so messages sent through gameState.handler reach this screen. Any
 * exception is printed and swallowed.
 */
@Override
	public void onResume(){
		
		super.onResume();
		try{
			isResumed = true;
			SocketManager.setActivity(this);
			gameState.handler = mainHandler;
			
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	
	/**
	 * Opens the non-cancelable start dialog for a round whose rank is centerCard and whose top
	 * prize is winAmount. It stores the rank, lays out and wires the home, coin store, help, close
	 * and side buttons, sets the stake text from dfabValue, shows the four cards of that rank, and
	 * shows the dialog last. Any exception during setup is printed, and the dialog is then not
	 * shown.
	 */
	public final void showBeginDialog(int centerCard, long winAmount){
		
		try {
			// Example: centerCard 5 stores "5", from which refreshBoard later builds K-5, L-5, F-5
			// and S-5.
			gameState.version = String.valueOf(centerCard);
			// These locals shadow the fields of the same names, so the fields keep their old
			// values until refreshBoard rebuilds them.
			String kKey = "K-" + String.valueOf(centerCard);
			String lKey = "L-" + String.valueOf(centerCard);
			String fKey = "F-" + String.valueOf(centerCard);
			String sKey = "S-" + String.valueOf(centerCard);
		
		final Dialog dialog = new Dialog(Andar_Bahar.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.andar_bahar_begin);
		dialog.setCancelable(false);
		
		ImageView back_img=(ImageView)dialog.findViewById(R.id.background_image);
		   Bitmap image_bitmap=PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
		   back_img.setImageBitmap(image_bitmap);
		
		final LinearLayout  firstLayout =(LinearLayout)dialog.findViewById(R.id.main_andar_bahar);
		LinearLayout betLinear =(LinearLayout)dialog.findViewById(R.id.bet_linear);
		LinearLayout chipLinearMain =(LinearLayout)dialog.findViewById(R.id.chip_linear_main);
		final ImageView homeButton = (ImageView)dialog.findViewById(R.id.andr_bahar_home);
		final Button helpButton = (Button) dialog.findViewById(R.id.andr_bahar_help);
		LinearLayout leftButtonLayout = (LinearLayout) dialog.findViewById(R.id.layout_Left_button);
		final Button coinButton = (Button)dialog.findViewById(R.id.coin_icon);
		leftButtonLayout.setVisibility(View.VISIBLE);
		
		 LinearLayout chipLinear1 =(LinearLayout)dialog.findViewById(R.id.chip_linear_1);
		 LinearLayout chipLinear2 =(LinearLayout)dialog.findViewById(R.id.chip_linear_2);
		 LinearLayout cardLinearMain =(LinearLayout)dialog.findViewById(R.id.card_linear_main);
		 LinearLayout helpAndarBaharLayout = (LinearLayout)dialog.findViewById(R.id.help_andar_bahar_linear);
		 LinearLayout andarBaharButtonLayout = (LinearLayout)dialog.findViewById(R.id.andar_bahar_button_linear);
		
		 final ImageView betBorder=(ImageView)dialog.findViewById(R.id.img_bet_border);
		 final ImageView winBorder=(ImageView)dialog.findViewById(R.id.img_win_border);
		 final ImageView coinView1=(ImageView)dialog.findViewById(R.id.coin1);
		 final ImageView coinView2 = (ImageView)dialog.findViewById(R.id.coin2);
		 final ImageView cardView1=(ImageView)dialog.findViewById(R.id.card1);
		 final ImageView cardView2 = (ImageView)dialog.findViewById(R.id.card2);
		 final ImageView cardView3 = (ImageView)dialog.findViewById(R.id.card3);
		 final ImageView cardView4= (ImageView)dialog.findViewById(R.id.card4);
		 
		 final TextView betText  = (TextView)dialog.findViewById(R.id.bet_text_andar);
		 final TextView winText  = (TextView)dialog.findViewById(R.id.win_text_andar);
		 
		 final TextView betAmount  = (TextView)dialog.findViewById(R.id.betamount_text1);
		 final TextView winAmountView  = (TextView)dialog.findViewById(R.id.winamount_text2);
		 final TextView helpingText1  = (TextView)dialog.findViewById(R.id.help_andar_bahar1);
		 final TextView helpingText2  = (TextView)dialog.findViewById(R.id.help_andar_bahar2);
		 final TextView message  = (TextView)dialog.findViewById(R.id.andr_message);
		 final Button andarButton = (Button)dialog.findViewById(R.id.btn_andar); 
		 final Button baharButton = (Button)dialog.findViewById(R.id.btn_bahar); 
		 final ImageView closeButton = (ImageView)dialog.findViewById(R.id.close_andar_bahar);
		 
		 FrameLayout.LayoutParams firstLayoutParam = (FrameLayout.LayoutParams)firstLayout.getLayoutParams();
		 firstLayoutParam.width = scaleWidth(815);
		 // The height keeps the 815:430 ratio of the width. At 1280 wide it is 815 * 430 / 815 =
		 // 430.
		 firstLayoutParam.height = scaleWidth(815)*430/815;
		 firstLayoutParam.gravity = Gravity.CENTER;
		 
		 FrameLayout.LayoutParams helpButtonParams = (FrameLayout.LayoutParams)helpButton.getLayoutParams();
		 helpButtonParams.width = scaleWidth(81);
		 helpButtonParams.height = scaleWidth(81);
		 // Each axis is scaled on its own. At 1920x1080 the top margin is 1080 * 11 / 720 = 16 and
		 // the right margin is 1920 * 105 / 1280 = 157.
		 helpButtonParams.topMargin = gameState.designHeight * 11/720;
		 helpButtonParams.rightMargin = gameState.designWidth * 105/1280;
		 
		 helpButton.setLayoutParams(helpButtonParams);
		 
		 helpButton.setOnClickListener(
				 
				 new OnClickListener() 
				 {
		        	 
		        	@Override
		        	public void onClick(View v) 
		        	{
		        		audioEffects.playButtonClick();
		 				
		 				// Only the first tap builds the help dialog. Later taps reuse it and skip
		 				// all of this lookup and sizing.
		 				if(helpDialog == null){
		 		 			
		 		 			helpDialog = new Dialog(Andar_Bahar.this, R.style.Theme_Transparent);
		 		 			helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 		 			helpDialog.setContentView(R.layout.activity_hilowhelp);
		 		 			helpDialog.setCancelable(false);
		 		 			
		 		 			  ImageView back_img=(ImageView)helpDialog.findViewById(R.id.background_image);
		 		 			  Bitmap image_bitmap=PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
		 		 			  back_img.setImageBitmap(image_bitmap);
		 		            helpCloseButton = (ImageView)helpDialog.findViewById(R.id.hilow_help_close);
		 		            // Its close button routes to the activity's onClick, which dismisses
		 		            // the help dialog if it is showing.
		 		            helpCloseButton.setOnClickListener(Andar_Bahar.this);
		 		            TextView text1  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text1);
		 		            TextView text2  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text2);
		 		            TextView text3  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text3);
		 		            TextView text4  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text4);
		 		           TextView text5  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text5);
		 		           TextView text6  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text6);
		 		           TextView text7  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text7);
		 		          TextView text8  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text8);
		 		         TextView text9  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text9);
		 		        TextView text10  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_text10);
		 		       
		 		       ImageView texts3chips  = (ImageView)helpDialog.findViewById(R.id.text3chips);
		 		      ImageView texts4chips  = (ImageView)helpDialog.findViewById(R.id.text4chips);
		 		     ImageView texts5chips  = (ImageView)helpDialog.findViewById(R.id.text5chips);
		 		    ImageView texts6chips  = (ImageView)helpDialog.findViewById(R.id.text6chips);
		 		   ImageView texts7chips  = (ImageView)helpDialog.findViewById(R.id.text7chips);
		 		  ImageView texts8chips  = (ImageView)helpDialog.findViewById(R.id.text8chips);
		 		 ImageView texts9chips  = (ImageView)helpDialog.findViewById(R.id.text9chips);
		 		ImageView texts10chips  = (ImageView)helpDialog.findViewById(R.id.text10chips);
		 		       
		 		      TextView helpTitleText  = (TextView)helpDialog.findViewById(R.id.hilo_hlp_title);
		 		      
		 		     TextView blank  = (TextView)helpDialog.findViewById(R.id.blank);
		 		       TextView blank1  = (TextView)helpDialog.findViewById(R.id.blank1);
		 		       
		 		     text1.setTypeface(FontLoader.getTypeface());
		 		     text2.setTypeface(FontLoader.getTypeface());
		 		    text3.setTypeface(FontLoader.getTypeface());
		 		   text4.setTypeface(FontLoader.getTypeface());
		 		  text5.setTypeface(FontLoader.getTypeface());
		 		 
		 		 text10.setTypeface(DebugLog.applyTypefaceToAll(text6, FontLoader.getTypeface(), text7, text8, text9));
		 		helpTitleText.setTypeface(FontLoader.getTypeface());
		 		 helpTitleText.setText("Andar-Bahar Reward");
		 		// The help texts are sized in pixels from the width: 28 for the first two lines
		 		// and 26 for the rest.
		 		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		 		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		 		text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		text7.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		text8.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		blank.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		blank1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		text9.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		text10.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		 		
		 		LinearLayout.LayoutParams titlePram = (LinearLayout.LayoutParams)helpTitleText.getLayoutParams();
		 		// scaleHeight(20, 1080) = 1080 * 20 / 720 = 30 px.
		 		titlePram.topMargin = scaleHeight(20, gameState.designHeight);
		 		
		 		// This is the same params object as titlePram, so it sets the same top margin a
		 		// second time.
		 		LinearLayout.LayoutParams helpTxt = (LinearLayout.LayoutParams)helpTitleText.getLayoutParams();
		 		helpTxt.topMargin = scaleHeight(20, gameState.designHeight);
		 		 
		 		// The outer help layout gets a 10-unit inset on every side, with vertical values
		 		// scaled by height and horizontal values scaled by width.
		 		FrameLayout.LayoutParams helpLayout = (FrameLayout.LayoutParams)helpDialog.findViewById(R.id.help_Main_layout).getLayoutParams();
		 		helpLayout.topMargin = scaleHeight(10, gameState.designHeight);
		 		helpLayout.bottomMargin = scaleHeight(10, gameState.designHeight);
		 		helpLayout.leftMargin = scaleWidth(10);
		 		helpLayout.rightMargin = scaleWidth(10); 
		 		
		 		FrameLayout.LayoutParams helpChildLayout = (FrameLayout.LayoutParams)helpDialog.findViewById(R.id.help_child_layout).getLayoutParams();
		 		// The child panel is 800 by 400 design units; at 1280x720 that is exactly 800 by
		 		// 400 px.
		 		int maxWidth = scaleWidth(800);
				int maxHeight = scaleHeight(400, gameState.designHeight);
				helpChildLayout.topMargin = scaleHeight(20, gameState.designHeight);
				helpChildLayout.width = maxWidth;
				helpChildLayout.height = maxHeight;
			
		 
		 
		 // Separator rows are 850 units wide and 2 high. The height scales with the screen height,
		 // so at 1080 high it is 3 px.
		 LinearLayout.LayoutParams lin1 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.lin1).getLayoutParams();
			int maxWidth1 = scaleWidth(850);
			int maxHeight1 = scaleHeight(2, gameState.designHeight);
			lin1.width = maxWidth1; 
			lin1.height = maxHeight1;
			
			
			 LinearLayout.LayoutParams hilo_hlp_text1 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.layout_hilo_hlp_text1).getLayoutParams();
			 // Each text row is 50 design rows high, for example 75 px at 1080 high.
			 hilo_hlp_text1.height = scaleHeight(50, gameState.designHeight);
			
			
			 LinearLayout.LayoutParams hilo_hlp_text2 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.layout_hilo_hlp_text2).getLayoutParams();
			 hilo_hlp_text2.height = scaleHeight(50, gameState.designHeight);
			
		 LinearLayout.LayoutParams lin2 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.lin2).getLayoutParams();
			int maxWidth2 = scaleWidth(850);
			int maxHeight2 = scaleHeight(2, gameState.designHeight);
			lin2.width = maxWidth2; 
			lin2.height = maxHeight2;
		 
		 
		 LinearLayout.LayoutParams layout_hilo_hlp_text3 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.layout_hilo_hlp_text3).getLayoutParams();
		 layout_hilo_hlp_text3.height = scaleHeight(50, gameState.designHeight);
		
		 LinearLayout.LayoutParams len3 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.len3).getLayoutParams();
			int maxWidth3 = scaleWidth(850);
			int maxHeight3 = scaleHeight(2, gameState.designHeight);
			len3.width = maxWidth3; 
			len3.height = maxHeight3;
		 
		 
		 LinearLayout.LayoutParams layout_hilo_hlp_text5 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.layout_hilo_hlp_text5).getLayoutParams();
		 layout_hilo_hlp_text5.height = scaleHeight(50, gameState.designHeight);
		
		 LinearLayout.LayoutParams len4 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.len4).getLayoutParams();
			int maxWidth4 = scaleWidth(850);
			int maxHeight4 = scaleHeight(2, gameState.designHeight);
			len4.width = maxWidth4; 
			len4.height = maxHeight4;
		 
		 
		 LinearLayout.LayoutParams layout_hilo_hlp_text7 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.layout_hilo_hlp_text7).getLayoutParams();
		 layout_hilo_hlp_text7.height = scaleHeight(50, gameState.designHeight);
		
		 LinearLayout.LayoutParams len5 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.len5).getLayoutParams();
			int maxWidth5 = scaleWidth(850);
			int maxHeight5 = scaleHeight(2, gameState.designHeight);
			len5.width = maxWidth5; 
			len5.height = maxHeight5;
		 
		 
		 LinearLayout.LayoutParams layout_hilo_hlp_text8 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.layout_hilo_hlp_text8).getLayoutParams();
		 layout_hilo_hlp_text8.height = scaleHeight(50, gameState.designHeight);
		
		 LinearLayout.LayoutParams len6 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.len6).getLayoutParams();
			int maxWidth6 = scaleWidth(850);
			int maxHeight6 = scaleHeight(2, gameState.designHeight);
			len6.width = maxWidth6; 
			len6.height = maxHeight6;
		 
		 
		 LinearLayout.LayoutParams layout_hilo_hlp_text9 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.layout_hilo_hlp_text9).getLayoutParams();
		 layout_hilo_hlp_text9.height = scaleHeight(50, gameState.designHeight);
		 
		 
		 
			 LinearLayout.LayoutParams len7 = (LinearLayout.LayoutParams)helpDialog.findViewById(R.id.len7).getLayoutParams();
				int maxWidth7 = scaleWidth(850);
				int maxHeight7 = scaleHeight(2, gameState.designHeight);
				len7.width = maxWidth7; 
				len7.height = maxHeight7;
			 
		 
		 
		 
		 // The help close button is sized with width scaled by width and height scaled by height,
		 // so it is square only on a screen with the 16:9 design ratio.
		 FrameLayout.LayoutParams  helpCloseParams = (FrameLayout.LayoutParams )helpCloseButton.getLayoutParams();
		      
		     
				helpCloseParams.leftMargin=scaleWidth(20)  ;
		                 
				helpCloseParams.topMargin=scaleHeight(20, gameState.designHeight)  ;
		  

		      int helpClosebtnWidth = scaleWidth(81);
		      int helpClosebtnHeight = scaleHeight(81, gameState.designHeight);     

		      helpCloseParams.width = helpClosebtnWidth;
		      helpCloseParams.height = helpClosebtnHeight; 
		      
		      LinearLayout.LayoutParams  texts3chipsParams = (LinearLayout.LayoutParams )texts3chips.getLayoutParams();
		     
		      texts3chipsParams.width  =  scaleWidth(25) ;
		     
		      texts3chipsParams.height  = scaleWidth(25) ;
		     
		     
		      // All eight chip icons share one params object, so they stay 25-unit squares
		      // together.
		      texts4chips.setLayoutParams(texts3chipsParams);
		      texts5chips.setLayoutParams(texts3chipsParams);
		      texts6chips.setLayoutParams(texts3chipsParams);
		      texts7chips.setLayoutParams(texts3chipsParams);
		      texts8chips.setLayoutParams(texts3chipsParams);
		      texts9chips.setLayoutParams(texts3chipsParams);
		      texts10chips.setLayoutParams(texts3chipsParams);
		      
		    }                   
		    	
		        	   // Checked on every tap, not only the first, so a finishing activity never
		        	   // shows the dialog, and the isShowing check stops a double show.
		        	   if(isFinishing())
			  				return;
			    		if(helpDialog != null && !helpDialog.isShowing())
			    			PreferenceManager.showDialogSafely(helpDialog);
		 			
		 			}	 
		       });
		 
		 LinearLayout.LayoutParams betLinearParam = (LinearLayout.LayoutParams)betLinear.getLayoutParams();
		 betLinearParam.bottomMargin = scaleWidth(2);
		
		// The home button is square and sized from the width only.
		int homeBtnSize = (int) gameState.scaleToWidth(81);
		gameState.scaleToHeight(81);
		
		LinearLayout.LayoutParams homeBtnParam = (LinearLayout.LayoutParams)homeButton.getLayoutParams();
		homeBtnParam.width = homeBtnSize;
		homeBtnParam.height = homeBtnSize;
		
		homeButton.setLayoutParams(homeBtnParam);
		
		int coinBtnDWidth = (int) gameState.scaleToWidth(200);
		int coinBtnDHeight = (int) gameState.scaleToHeight(78);
		
		LinearLayout.LayoutParams coinBtnParam = (LinearLayout.LayoutParams)coinButton.getLayoutParams();
		
		coinBtnParam.width = coinBtnDWidth;
		coinBtnParam.height = coinBtnDHeight;
		
		coinButton.setLayoutParams(coinBtnParam);
		// Shows the player's coin count in compact form when the dialog opens. It is not refreshed
		// while the dialog stays up.
		coinButton.setText(PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Leaves for the coin store by dismissing the dialog, finishing and resetting this
				// screen, and opening CoinStore. finish() only schedules the teardown, so
				// resetBoard still runs on live views.
				if(v == coinButton){
					audioEffects.playButtonClick();
					
					PreferenceManager.dismissDialogSafely(dialog);
					Andar_Bahar.this.finish();
					resetBoard();
					
					if(mainHandler != null){
						mainHandler.removeCallbacksAndMessages(null);
					}
					
					Intent im = new Intent(Andar_Bahar.this, CoinStore.class);
					startActivity(im);
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
				else if(v == homeButton){
					audioEffects.playButtonClick();
					
					PreferenceManager.dismissDialogSafely(dialog);
					
					if(MiniGame.handler != null){
						MiniGame.handler.sendEmptyMessage(2009);
					}
					
					resetBoard();
					Andar_Bahar.this.finish();
					
					if(mainHandler != null){
						mainHandler.removeCallbacksAndMessages(null);
					}
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
			}
		};
		homeButton.setOnClickListener(listener);
		coinButton.setOnClickListener(listener);
		
		LinearLayout.LayoutParams chipLinearMainParam = (LinearLayout.LayoutParams)chipLinearMain.getLayoutParams();
		chipLinearMainParam.bottomMargin = scaleWidth(15);
		
		LinearLayout.LayoutParams cardLinearMainParam = (LinearLayout.LayoutParams)cardLinearMain.getLayoutParams();
		cardLinearMainParam.bottomMargin = scaleWidth(15);
		
		LinearLayout.LayoutParams helpAndarBaharLinearParam = (LinearLayout.LayoutParams)andarBaharButtonLayout.getLayoutParams();
		helpAndarBaharLinearParam.topMargin = scaleWidth(20);
		
		LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams)message.getLayoutParams();
		messageParam.topMargin = scaleWidth(5);
		
		FrameLayout.LayoutParams betBorderParam = (FrameLayout.LayoutParams)betBorder.getLayoutParams();
		// Both borders share one params object with a scaled width of 180.
		betBorderParam.width = scaleWidth(180);
		betBorder.setLayoutParams(betBorderParam);
		winBorder.setLayoutParams(betBorderParam);
		
		LinearLayout.LayoutParams coinLayoutParam = (LinearLayout.LayoutParams)coinView1.getLayoutParams();
		coinLayoutParam.width = scaleWidth(32);
		coinLayoutParam.height = scaleWidth(32);
		coinLayoutParam.rightMargin = scaleWidth(2);
		coinView2.setLayoutParams(coinLayoutParam);
		
		LinearLayout.LayoutParams cardParam = (LinearLayout.LayoutParams)cardView1.getLayoutParams();
		cardParam.width = scaleWidth(95);
		// The height keeps a 94:138 ratio from the width. At 1280 wide the card is 95 px wide and
		// 94 * 138 / 94 = 138 high.
		cardParam.height = scaleWidth(94)*138/94;
		cardParam.rightMargin= scaleWidth(5);
		
		cardView2.setLayoutParams(cardParam);
		cardView3.setLayoutParams(cardParam);
		// The last card gets its own copy of the params with a zero right margin, so the earlier
		// cards keep the 5-unit gap.
		LinearLayout.LayoutParams lastCardParam = new LinearLayout.LayoutParams(cardParam);
		lastCardParam.rightMargin= 0;
		cardView4.setLayoutParams(lastCardParam);
		
		LinearLayout.LayoutParams andarButtonParam = (LinearLayout.LayoutParams)andarButton.getLayoutParams();
		andarButtonParam.width = scaleWidth(151);
		andarButtonParam.height = scaleWidth(151)*63/151;
		andarButtonParam.rightMargin = scaleWidth(12);
		
		LinearLayout.LayoutParams baharButtonParam = (LinearLayout.LayoutParams)baharButton.getLayoutParams();
		baharButtonParam.width = scaleWidth(151);
		baharButtonParam.height = scaleWidth(151)*63/151;
		baharButtonParam.leftMargin = scaleWidth(12);
		
		// At 1280 wide the close button is 80 by 79 px, anchored top right.
		int closeButtonW = 80  * gameState.designWidth/1280;
		int closeButtonH = closeButtonW * 79/80;
		
		FrameLayout.LayoutParams closeButtonParam = new  FrameLayout.LayoutParams(closeButtonW, closeButtonH, Gravity.RIGHT | Gravity.TOP);
		closeButtonParam.rightMargin = 18 * gameState.designWidth/1280 ;
		closeButtonParam.topMargin = 14 * gameState.designHeight/720;
		
		closeButton.setLayoutParams(closeButtonParam);
		
		//Text size
		betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(18));
		winText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(18));
		betAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(23));
		winAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(23));
		helpingText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(21));
		helpingText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(21));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(22));
		coinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30));
		
		coinButton.setTypeface(FontLoader.getTypeface());
		baharButton.setTypeface(FontLoader.getTypeface());
		andarButton.setTypeface(FontLoader.getTypeface());
		betText.setTypeface(FontLoader.getTypeface());
		winText.setTypeface(FontLoader.getTypeface());
		betAmount.setTypeface(FontLoader.getTypeface());
		winAmountView.setTypeface(FontLoader.getTypeface());
		helpingText1.setTypeface(FontLoader.getTypeface());
		helpingText2.setTypeface(FontLoader.getTypeface());
		message.setTypeface(FontLoader.getTypeface());
		baharButton.setTypeface(FontLoader.getTypeface());
		andarButton.setTypeface(FontLoader.getTypeface());
		
		// A positive dfabValue means a free round. The coin icon is hidden, and the stake shows as
		// "Free" in place of 1.
		if(gameState.dfabValue > 0)
		{
			message.setText("Play for free");
			betAmount.setText("Free");
			coinView1.setVisibility(ImageView.GONE);
			
		}
		else
		{
			message.setText("Use gold coins to play Andar-Bahar game and win up to 1 Million chips");
			betAmount.setText("1");
			
			
		}
		
		// The top prize is shown in compact form. It is only displayed here and not stored.
		winAmountView.setText(PreferenceManager.formatCompactCount(winAmount));
		
		View.OnClickListener bettingClicklistener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Taps within 1000 ms of the last accepted tap are ignored. lastClickTime is
				// shared with the activity's onClick and the result dialog's OK button, so a tap
				// on any of them blocks the others for a second. elapsedRealtime is monotonic, so
				// clock changes do not affect the guard.
				long currentTime = SystemClock.elapsedRealtime();
				if (currentTime - lastClickTime < 1000){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				
				if(v == andarButton){
					audioEffects.playButtonClick();
					soundManager.show();
					
					// The side must be set before refreshBoard runs, because refreshBoard reads it
					// to highlight the Andar frame.
					gameState.andarBaharSide = "A";
					// The loading dialog goes up before the pick is sent, so it covers the wait
					// for the reply.
					ApiRequests.sendAbilityAction(gameKey);
					refreshBoard();
					
					if(!isFinishing()){
				    	try {
				    		PreferenceManager.dismissDialogSafely(dialog);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if(v == baharButton){
					audioEffects.playButtonClick();
					soundManager.show();
					
					// Same steps as the Andar branch, with side B highlighting the Bahar frame.
					gameState.andarBaharSide = "B";
					ApiRequests.sendAbilityAction(gameKey);
					refreshBoard();
				
					if(!isFinishing())
						PreferenceManager.dismissDialogSafely(dialog);
					
				}
				
				
			}
		};
		andarButton.setOnClickListener(bettingClicklistener);
		baharButton.setOnClickListener(bettingClicklistener);
		
		// Dismisses the dialog, finishes, drops pending messages and resets the board. When the
		// activity is already finishing, the tap only plays the click sound.
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				audioEffects.playButtonClick();
				if(!isFinishing()){
			    	try {
			    		PreferenceManager.dismissDialogSafely(dialog);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Andar_Bahar.this.finish();
					
					if(mainHandler != null){
						mainHandler.removeCallbacksAndMessages(null);
					}
					overridePendingTransition(R.anim.none, R.anim.activity_transition_out);
					
					resetBoard();
				}
			}

			
		});
		
		
		//Showing the four cards of the chosen rank
		for(int i = 0;i < cardCodes.length;i++)
		{
			// For ranks 2 to 14 each key matches exactly one code. Example: centerCard 14 gives
			// K-14, found at index 26, so cardView1 shows cardDrawables[26]. centerCard 1 matches
			// no code, which leaves that view without a card.
			if(kKey.contains(cardCodes[i]))
			{
				cardView1.setBackgroundResource(cardDrawables[i]);
			}
			else if(lKey.contains(cardCodes[i]))
			{
				cardView2.setBackgroundResource(cardDrawables[i]);
			}
			else if(fKey.contains(cardCodes[i]))
			{
				cardView3.setBackgroundResource(cardDrawables[i]);
			}
			else if(sKey.contains(cardCodes[i]))
			{
				cardView4.setBackgroundResource(cardDrawables[i]);
			}
		}
		 	
		// Shown last, so a failure in any step above skips the dialog entirely.
		PreferenceManager.showDialogSafely(dialog);
				
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}
	
	/**
	 * Shows a non-cancelable message with a title, a body and one button. The close icon finishes
	 * and resets this screen. The button opens CoinStore and leaves this screen in place beneath
	 * it.
	 */
	public final void showAlertDialog(String title, String msg, String butLabel){
		
		final Dialog dialog = new Dialog(Andar_Bahar.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);
		
		final FrameLayout mainFrameLayout = (FrameLayout) dialog.findViewById(R.id.main_frame);
		final LinearLayout mainLinear = (LinearLayout)dialog.findViewById(R.id.main_linear);
		final TextView titleMessage = (TextView)dialog.findViewById(R.id.title);
		final ImageView line = (ImageView)dialog.findViewById(R.id.line);
		final TextView message = (TextView)dialog.findViewById(R.id.message);
		final Button button1 = (Button)dialog.findViewById(R.id.button1);
		final ImageView cancel = (ImageView)dialog.findViewById(R.id.close);
		
		titleMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(40));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30));
		message.setTypeface(DebugLog.sizeTextAndGetTypeface(gameState, 30, button1, TypedValue.COMPLEX_UNIT_PX, titleMessage));
		button1.setTypeface(FontLoader.getTypeface());
		titleMessage.setText(""+title);
		message.setText(""+msg);
		button1.setText(""+butLabel);
		
		// 1280 * designWidth / 1280 equals designWidth, so the outer frame fills the design area,
		// and the panel is 650 units wide and as tall as its content.
		DebugLog.setFrameParams(1280 * gameState.designWidth/1280, 720 * gameState.designHeight/720, Gravity.CENTER, mainFrameLayout);
		DebugLog.setFrameParams(650 * gameState.designWidth/1280,LayoutParams.WRAP_CONTENT , Gravity.CENTER, mainLinear);
		
		int cancelWidth = 160 * gameState.designWidth / 1280;
		// These size the line only. The close icon below keeps its own drawable size.
		int cancelHeight = cancelWidth * 6 / 160;
		
		LinearLayout.LayoutParams lineViewParam = new  LinearLayout.LayoutParams(cancelWidth, cancelHeight);
		int space = 15;
		lineViewParam.bottomMargin = space;
		lineViewParam.topMargin = space;
		
		LinearLayout.LayoutParams msgParams = DebugLog.setParamsAndCreate(line, lineViewParam, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = 15  * gameState.designHeight/720;
		msgParams.bottomMargin = 15  * gameState.designHeight/720;
		
		message.setLayoutParams(msgParams);
		//Cancel Button
		FrameLayout.LayoutParams cancelViewParam = new  FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		cancelViewParam.rightMargin = 18  * gameState.designWidth/1280;
		cancelViewParam.topMargin = 14  * gameState.designHeight/720;
		
		cancel.setLayoutParams(cancelViewParam);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				try{
					audioEffects.playButtonClick();
				}catch(Exception e){e.printStackTrace();}
				 PreferenceManager.dismissDialogSafely(dialog);
				 finish();					
					if(mainHandler != null){
						mainHandler.removeCallbacksAndMessages(null);
					}
					
					resetBoard();
				
				
			}
		});
		
		
		// At 1280 wide the button is 177 by 77 px, and buttonH / 5 gives a 15 px top margin.
		int buttonW = 177 * gameState.designWidth / 1280;
		int buttonH = buttonW * 77 / 177;
		
		LinearLayout.LayoutParams buttonViewParam = new  LinearLayout.LayoutParams(buttonW,buttonH);
		
		int roundedRadMax = buttonH/5;
		buttonViewParam.topMargin = roundedRadMax;
		
		button1.setLayoutParams(buttonViewParam);
		
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					audioEffects.playButtonClick();
				}catch(Exception e){e.printStackTrace();}
			try{
				PreferenceManager.dismissDialogSafely(dialog);
			}catch(Exception e){e.printStackTrace();}
				Intent im = new Intent(Andar_Bahar.this, CoinStore.class);
				startActivity(im);
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			}
		});
		
		if(!isFinishing())
			PreferenceManager.showDialogSafely(dialog);
		
	}
	
	/**
	 * Shows the round outcome. A win needs both won and a positive amount, so won with amount 0
	 * gets the lost text and sound. The OK button, under the shared 1 s guard, shows the loading
	 * dialog. After a loss it asks for a new round. After a win it posts message 2102 to
	 * mainHandler, carrying the result as a JSON string.
	 */
	public final void showResultDialog(final boolean won, final long amount, final JSONObject result){
		
		final Dialog dialog = new Dialog(Andar_Bahar.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		
		ImageView back_img=(ImageView)dialog.findViewById(R.id.background_image);
		   Bitmap image_bitmap=PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
		   back_img.setImageBitmap(image_bitmap);
		dialog.setCancelable(false);
		
		final FrameLayout mainFrameLayout = (FrameLayout) dialog.findViewById(R.id.main_frame);
		final LinearLayout mainLinear = (LinearLayout)dialog.findViewById(R.id.main_linear);
		final TextView titleMessage = (TextView)dialog.findViewById(R.id.title);
		final ImageView line = (ImageView)dialog.findViewById(R.id.line);
		final TextView message = (TextView)dialog.findViewById(R.id.message);
		final Button button1 = (Button)dialog.findViewById(R.id.button1);
		LinearLayout chipWalaLinear = (LinearLayout)dialog.findViewById(R.id.chip_wala_linear);
		
		TextView beforeText = (TextView)dialog.findViewById(R.id.before_txt);
		TextView afterText = (TextView)dialog.findViewById(R.id.after_txt);
		ImageView chipIcon = (ImageView)dialog.findViewById(R.id.chip_icn);

		titleMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(40));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30));
		
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30));

		beforeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30));
		afterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30));
		
		titleMessage.setTypeface(FontLoader.getTypeface());
		message.setTypeface(FontLoader.getTypeface());
		button1.setTypeface(FontLoader.getTypeface());
		beforeText.setTypeface(FontLoader.getTypeface());
		afterText.setTypeface(FontLoader.getTypeface());
		
		button1.setText("Ok");
		
		// The win branch hides the plain message and shows the chip row, reading "You Won "
		// followed by the compact amount and " Chips".
		if(won && amount > 0){
			
			try{
				audioEffects.playHukumOpen();
			}catch(Exception e){e.printStackTrace();}
			
			message.setVisibility(View.GONE);
			
			chipWalaLinear.setVisibility(View.VISIBLE);
			
			beforeText.setText("You Won ");
			afterText.setText((PreferenceManager.formatCompactCount(amount) + " Chips"));
			
			titleMessage.setText("Congratulations!");
		}
		else{
			
			try{
				audioEffects.playLoseSound();
			}catch(Exception e){e.printStackTrace();}
			
			message.setText("Oops!! Better Luck for Next Time!!");
			
			titleMessage.setText("Lost");
			
			chipWalaLinear.setVisibility(View.GONE);
		}
		
		DebugLog.setFrameParams(1280 * gameState.designWidth/1280, 720 * gameState.designHeight/720, Gravity.CENTER, mainFrameLayout);
		DebugLog.setFrameParams(650 * gameState.designWidth/1280,LayoutParams.WRAP_CONTENT , Gravity.CENTER, mainLinear);
		
		// At 1280 wide the line is 543 by 30 px.
		int msgWidth = 543 * gameState.designWidth/1280;
		int msgHeight = msgWidth * 30/543;
		
		LinearLayout.LayoutParams lineViewParam = new  LinearLayout.LayoutParams(msgWidth,msgHeight);
		int space = 15;
		lineViewParam.bottomMargin = space;
		lineViewParam.topMargin = space;
		
		LinearLayout.LayoutParams msgParams = DebugLog.setParamsAndCreate(line, lineViewParam, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = 15  * gameState.designHeight/720;
		msgParams.bottomMargin = 15  * gameState.designHeight/720;
		
		message.setLayoutParams(msgParams);
		
		
		// The chip icon is a 30-unit square, with 20 design rows above and below.
		LinearLayout.LayoutParams chipParam = (LinearLayout.LayoutParams)chipIcon.getLayoutParams();
		int chipW = 30 * gameState.designWidth/1280;
		chipParam.width = chipW;
		chipParam.height = chipW;
		chipParam.topMargin = 20  * gameState.designHeight/720;
		chipParam.bottomMargin = 20  * gameState.designHeight/720;
		
		int buttonW = 177 * gameState.designWidth / 1280;
		int buttonH = buttonW * 77 / 177;
		
		LinearLayout.LayoutParams buttonViewParam = new  LinearLayout.LayoutParams(buttonW,buttonH);
		
		int roundedRadMax = buttonH/5;
		buttonViewParam.topMargin = roundedRadMax;
		
		button1.setLayoutParams(buttonViewParam);
		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				long currentTime = SystemClock.elapsedRealtime();
				if (currentTime - lastClickTime < 1000){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				
				audioEffects.playButtonClick();
				try{
				PreferenceManager.dismissDialogSafely(dialog);
				}catch(Exception e){e.printStackTrace();}
				soundManager.show();
				// After a loss a new round is requested at once. After a win nothing is requested
				// when result or mainHandler is null, and the loading dialog stays up.
				if(!won){
					ApiRequests.requestStartAndarBahar();}
				else{
				
				if(result != null && mainHandler != null){
					// The JSON travels as a string in obj, and the handler receives it with what
					// 2102.
					Message msgToMsgHdlr = new Message();
					msgToMsgHdlr.what = 2102;
					msgToMsgHdlr.obj = result.toString();
					mainHandler.sendMessage(msgToMsgHdlr);
				}}
				
			}
		});
		
		if(!isFinishing())
			PreferenceManager.showDialogSafely(dialog);
		
	}

	/**
	 * Deals one card to the Andar side. flyingCard spins once, shrinks to 68% about its centre and
	 * moves from the start offset to the Andar target. After animDuration a posted step shows the
	 * card in andarResultCard. If the card equals a rank key, the win result for betIndex is sent
	 * and the queue cleared. Otherwise betIndex advances, and the next queued card goes to Bahar.
	 */
	public final void animateToAndar(final String card){
		
		// Returns only when the socket is down and the screen is not resumed, so either condition
		// alone lets the deal go on. Example: a connected but paused screen still deals.
		if(!SocketManager.isConnected() && !isResumed)
			return;
		flyingCard.setVisibility(View.VISIBLE);
		
		//create a new animation set and fill according to your needs
        AnimationSet set = new AnimationSet(true);
        
        //do not keep the result after transformation
        set.setFillAfter(false);
        //Set current position from where animation should begin
        TranslateAnimation positionAnim = new TranslateAnimation(    
                startX, andarTargetX,
                startY, andarTargetY);
        positionAnim.setDuration(animDuration);
        
        // The scale pivots on the card's own centre (0.5, 0.5 relative to itself), going from full
        // size to 0.68 over scaleDuration, which is 500 ms with the default 600.
        ScaleAnimation scaleAnim = new ScaleAnimation(1,0.68f,1,0.68f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(scaleDuration);
        
	       //Spin animation
	       RotateAnimation flipAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	    	flipAnim.setDuration(animDuration);
	    	
	    	set.addAnimation(flipAnim);
        set.addAnimation(scaleAnim);
        set.addAnimation(positionAnim); //Create a container of animations and add all the animations to it
        
        // Brought to the front so the moving card draws over the other children of its parent.
        flyingCard.bringToFront();
        // fillAfter is false, so when the set ends the card returns to its laid-out spot. The
        // posted step hides it at that same moment.
        flyingCard.startAnimation(set);
        
        try{
        	audioEffects.playDealtCard();
        	
          	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        // The follow-up runs after animDuration, which matches the end of the move. Because it is
        // posted to mainHandler, resetBoard's removeCallbacksAndMessages cancels it.
        mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				
				flyingCard.setVisibility(View.INVISIBLE);
				
				// The card string is checked with contains against each code, and a match draws
				// that code's image in the Andar slot.
				for(int i = 0;i < cardCodes.length;i++)
				{
					
					if(card.contains(cardCodes[i]))
					{
						andarResultCard.setBackgroundResource(cardDrawables[i]);
						andarResultCard.setVisibility(View.VISIBLE);
						
						// Equality with a key, not contains, ends the run. Example: with rank 7,
						// the card "L-7" ends it and sends betIndex, betQueue.get(betIndex) and
						// gameKey.
						if(card.equals(kKey)||
								card.equals(fKey)||
								card.equals(lKey)||
								card.equals(sKey)){
							
							// When the socket is disconnected or the activity is finishing, no
							// result is sent, the queue is left as it is, and the run stops.
							if(!SocketManager.isConnected() || isFinishing())
								return;
							soundManager.show();
							
							ApiRequests.sendAbWinResult(betIndex, betQueue.get(betIndex), gameKey);
							
							betQueue.clear();
							return;
						}
						
						// Moves on to the next card. When betIndex passes the end of the queue,
						// the run stops without a result; otherwise the next card goes to Bahar,
						// so the sides alternate.
						betIndex++;
						if(betIndex < betQueue.size())
							animateToBahar(betQueue.get(betIndex));
					}
						
				}
				
				
			}
		
			}, animDuration);
        
        
	}
	
	/**
	 * Mirror of animateToAndar for the Bahar side. It uses the same guard, animation and timing,
	 * draws into baharResultCard, and hands a run that has not ended back to animateToAndar.
	 */
	public final void animateToBahar(final String card){
		
		if(!SocketManager.isConnected() && !isResumed)
			return;
		flyingCard.setVisibility(View.VISIBLE);
    	//create a new animation set and fill according to your needs
        AnimationSet set = new AnimationSet(true);
        
        //do not keep the result after transformation
        set.setFillAfter(false);
        //Set current position from where animation should begin
        TranslateAnimation positionAnim = new TranslateAnimation(    
                startX, baharTargetX,
                startY, baharTargetY);
        positionAnim.setDuration(animDuration);
        
        ScaleAnimation scaleAnim = new ScaleAnimation(1,0.68f,1,0.68f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(scaleDuration);
        
	       //Spin animation
	       RotateAnimation flipAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	    	flipAnim.setDuration(animDuration);
	    	
	    	set.addAnimation(flipAnim);
        set.addAnimation(scaleAnim);
        set.addAnimation(positionAnim); //Create a container of animations and add all the animations to it
        
        flyingCard.bringToFront();
        flyingCard.startAnimation(set);
        
        try{
        	audioEffects.playDealtCard();
        	
          	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        
        mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				flyingCard.setVisibility(View.INVISIBLE);
				
				for(int i = 0;i < cardCodes.length;i++)
				{
					// Same contains lookup as the Andar step, drawing into the Bahar slot.
					if(card.contains(cardCodes[i]))
					{
						baharResultCard.setBackgroundResource(cardDrawables[i]);
						baharResultCard.setVisibility(View.VISIBLE);
						
						// A card equal to one of the four rank keys ends the run and sends the
						// result for the current betIndex.
						if(card.equals(kKey)||
								card.equals(fKey)||
								card.equals(lKey)||
								card.equals(sKey)){
							
							if(!SocketManager.isConnected() || isFinishing())
								return;
							soundManager.show();
							ApiRequests.sendAbWinResult(betIndex, betQueue.get(betIndex), gameKey);
							
							betQueue.clear();
							return;
						}
						
						// Hands the next card back to the Andar side, so steps alternate from
						// whichever side began the run.
						betIndex++;
						if(betIndex < betQueue.size())
							animateToAndar(betQueue.get(betIndex));
					}
						
				}
				
				
			}
		}, animDuration);
        
        
	}
	
	/**
	 * Handles the close button of the screen and the close button of the help dialog, under the
	 * same 1 s guard as the dialogs' buttons. A tap on any other view does nothing except update
	 * lastClickTime.
	 */
	@Override
	public void onClick(View v) {
		
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - lastClickTime < 1000){
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		
		if(v == closeScreenButton){
			try{
				// Stops a second close while the activity is finishing. Exceptions on the close
				// path are printed, not thrown.
				if(isFinishing())
					return;
				audioEffects.playButtonClick();
				finish();
				
				if(mainHandler != null){
					mainHandler.removeCallbacksAndMessages(null);
				}
				overridePendingTransition(R.anim.none, R.anim.activity_transition_out);
				
				resetBoard();
			}catch(Exception exx){
				exx.printStackTrace();
			}
			
		}
		else if (v == helpCloseButton) {
	        	audioEffects.playButtonClick();
	            
	        	if(helpDialog != null && helpDialog.isShowing()){
	        		PreferenceManager.dismissDialogSafely(helpDialog);	
	            }
	       }
		
	}
	
	/**
	 * Redraws the board for the current round from the shared state. It rebuilds the four rank
	 * keys from gameState.version and shows them in the history slots, highlights the chosen side,
	 * hides both result cards, sets the stake and win texts, and starts a new empty betQueue.
	 */
	public final void refreshBoard(){
		
		
		// Example: version "10" gives K-10, L-10, F-10 and S-10. An empty version gives bare keys
		// such as "K-" that match no code, so the history slots keep their old backgrounds.
		kKey = "K-"+gameState.version;
		lKey = "L-"+gameState.version;
		fKey = "F-"+gameState.version;
		sKey = "S-"+gameState.version;
		for(int i = 0;i < cardCodes.length;i++)
		{
			
			if(kKey.contains(cardCodes[i]))
			{
				historyCard1.setBackgroundResource(cardDrawables[i]);
			}
			else if(lKey.contains(cardCodes[i]))
			{
				historyCard2.setBackgroundResource(cardDrawables[i]);
			}
			else if(fKey.contains(cardCodes[i]))
			{
				historyCard3.setBackgroundResource(cardDrawables[i]);
			}
			else if(sKey.contains(cardCodes[i]))
			{
				historyCard4.setBackgroundResource(cardDrawables[i]);
			}
			
			
		}
		
		// Only A or B changes the frames. Any other value, such as the empty string left by
		// resetBoard, keeps the current backgrounds.
		if(gameState.andarBaharSide.equals("A"))
		{
			andarFrame.setBackgroundResource(R.drawable.andar_bahar_bg_select);
			baharFrame.setBackgroundResource(R.drawable.andar_bahar_bg);
		}
		else if(gameState.andarBaharSide.equals("B"))
		{
			baharFrame.setBackgroundResource(R.drawable.andar_bahar_bg_select);
			andarFrame.setBackgroundResource(R.drawable.andar_bahar_bg);
		}
		andarResultCard.setVisibility(View.INVISIBLE);
		baharResultCard.setVisibility(View.INVISIBLE);
		
		// A positive dfabValue shows Free and hides the coin. Otherwise the stake shown is a fixed
		// 1.
		if(gameState.dfabValue > 0)
		{
			betAmountText.setText("Free");
			
			betCoin.setVisibility(ImageView.GONE);
		}
		else
		{
			betCoin.setVisibility(ImageView.VISIBLE);
			
		
		betAmountText.setText(PreferenceManager.formatCompactCount(1L));
		}
		// The win amount comes from gameState.interval, which resetBoard sets to 0.
		winAmountText.setText(PreferenceManager.formatCompactCount(gameState.interval));
		
		// The old list is cleared before the swap, so any other reference to it also sees it
		// empty, and betQueue then points at a new list.
		if(betQueue != null)
		{
			betQueue.clear();
			betQueue = new ArrayList<String>();
		}
		
		// Stops a card that is still in flight so the board starts still.
		if(flyingCard.getAnimation()!=null)
			flyingCard.clearAnimation();
		
		
	}
	
	// scales a value from a 720 px high design to the given screen height
	public int scaleHeight(int heightInPx, int screenHeight){
		// Integer scale from 720 design rows, for example scaleHeight(50, 1080) = 1080 * 50 / 720
		// = 75. The product comes before the division to keep precision.
		return screenHeight * heightInPx / 720;
	}
	
	// scales a value from a 1280 px wide design to the given activity's screen width
	public static int scaleWidthFor(Andar_Bahar activity, int widthInPx){
		// Static form of scaleWidth for callers that hold the activity; it uses the same formula
		// and the same truncation.
		return activity.gameState.designWidth * widthInPx / 1280;
	}
	
	public final int scaleWidth(int widthInPx){
		// Example: scaleWidth(30) at 1920 wide is 1920 * 30 / 1280 = 45. Values that do not divide
		// evenly are truncated toward zero.
		return gameState.designWidth * widthInPx / 1280;
	}
	
	/**
	 * Back does nothing, so the screen is left only through its close, home or coin store buttons,
	 * or the alert's close icon.
	 */
	@Override
	   public void onBackPressed() {

		
	   }
	
		
	   
	}
