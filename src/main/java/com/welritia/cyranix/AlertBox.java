/*
 * Shows a blocking alert whose title, message and single button text come from the intent's DATA
 * map, laid out in proportions of a 1280x720 design. The Code, retry and internet extras are kept
 * in fields, and button clicks go to an AlertBoxClickListener built with this screen. While the
 * alert exists, the shared DisplayScaler's visible flag is true; onDestroy clears it and walks the
 * view tree with releaseViews to drop image and background resources. isNetworkAvailable is a
 * static helper that checks for a connected mobile or Wi-Fi network.
 */
package com.welritia.cyranix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.handlers.AlertBoxClickListener;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import java.util.HashMap;
import app.cyranix.font.FontLoader;

public class AlertBox extends BaseActivity {
	
	public SoundManager soundManager;
	/**
	 * Code extra from the intent; it is 0 when absent.
	 */
	public int code = 0;
	public DisplayScaler screenConfig = DisplayScaler.getInstance();
	/**
	 * Set only when the retry extra is present and true; internet follows the same rule.
	 */
	public boolean retry = false;
	public boolean internet = false;
	/**
	 * Set in onDestroy; releaseViews stops if more than 8000 ms have passed since this time.
	 */
	public long destroyTime = 0;

	/**
	 * The back key does nothing, so the button is the user's only control.
	 */
	@Override
	public void onBackPressed() {
		
		return;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle bundle) {
		super.onCreate( bundle );
		setContentView( R.layout.alert_box );
		
		// If the app isn't in the foreground, the whole task is moved behind other apps while the
		// alert is still being built.
		if(PreferenceManager.isAppForeground==false){
		    moveTaskToBack(true);
		}
		
		 ImageView bg_image = ((ImageView) findViewById( R.id.background_image ));
		 bg_image.setImageBitmap( PreloaderBitmapLoader.getInstance( getApplicationContext() ).getBackgroundBitmap( getApplicationContext() ) );
		
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		soundManager= SoundManager.getInstance( getApplicationContext() );
		// Cleared again in onDestroy.
		this.screenConfig.visible = true;
		
		
		// This cast is unchecked, hence the suppression on onCreate; the title, message and btn
		// keys are read below.
		HashMap< String, String > h_m=(HashMap<String,String>) getIntent().getSerializableExtra("DATA");
		code = getIntent().getExtras().getInt("Code");
	    
	    FrameLayout f_b_g=(FrameLayout)findViewById(R.id.main_frame);
	    LinearLayout ll=(LinearLayout)findViewById(R.id.main_linear);
	    TextView title=(TextView)findViewById(R.id.title);
	    TextView msg=(TextView)findViewById(R.id.message);
	    ImageView line=(ImageView)findViewById(R.id.line);
	    // This local Button shadows the retry field, which is why the field is written through
	    // this below.
	    Button retry=(Button)findViewById(R.id.button);
	   // The box is 550/1280 of the design width and centred, so 550 px at 1280.
	   ll.setLayoutParams(new FrameLayout.LayoutParams(screenConfig.designWidth*550/1280, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	    int lineWidth=screenConfig.designWidth*543/1280;
	    // The divider keeps its 543:30 ratio and gets its own height again as top and bottom
	    // margin; at 1280 wide it is 543x30 with 30 px margins.
	    int lineHeight=lineWidth*30/543;
	    LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(lineWidth, lineHeight);
	    lineParams.bottomMargin=lineHeight;
	    lineParams.topMargin=lineHeight;
	    line.setLayoutParams(lineParams);
	    LinearLayout.LayoutParams msgParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    msgParams.topMargin=msgParams.bottomMargin=screenConfig.designHeight*15/720;
	    msg.setLayoutParams(msgParams);
	    int width=screenConfig.designWidth*195/1280;
	    // The button keeps its 195:85 ratio; at 1280 wide it is 195x85 with a top margin of 85/3 =
	    // 28.
	    int height=width*85/195;
	 	retry.setLayoutParams( new LinearLayout.LayoutParams( width, height ) );
	 	((LinearLayout.LayoutParams) retry.getLayoutParams()).topMargin = height / 3;
	 			
	  
	   try
		{
			
	    	// Text sizes are raw pixels from the width scale, so they follow the design size, not
	    	// the system font scale.
	    	title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleToWidth( 40f ));
	    	msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleToWidth( 30f ));
	    	retry.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleToWidth( 30f ));
			title.setTypeface( FontLoader.getTypeface() );
			msg.setTypeface( FontLoader.getTypeface() );
			retry.setTypeface( FontLoader.getTypeface() );
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
	    retry.setOnClickListener(new AlertBoxClickListener(this));
	    
	    
	// Concatenation with an empty string turns each map value into text.
	title.setText(""+h_m.get("title"));
	 msg.setText(""+h_m.get("message"));	
	 retry.setText(""+h_m.get("btn"));
	 Bundle bundley =getIntent().getExtras();
	 if(bundley!=null&&bundley.containsKey("retry")&&bundley.getBoolean("retry")){
		 this.retry=bundley.getBoolean("retry");		
	 }
		if(bundley!=null&&bundley.containsKey("internet")&&bundley.getBoolean("internet")){
			internet=bundley.getBoolean("internet");		
		 }
	}
	
	/**
	 * A null context returns false. The result is true only when mobile or Wi-Fi reports
	 * CONNECTED; connecting or other network types count as down.
	 */
	public static boolean isNetworkAvailable( Context context )
	{
		if( context == null )
		{
			return false;
		}
		
	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
	    NetworkInfo mobile = connectivity.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
	    NetworkInfo wifi = connectivity.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
	    
	    if( ( mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ) || ( wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED ) )
	    {
	    	return true;
	    }
	    
	    return false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	
		screenConfig.visible = false;
		try
		{
			// Taken right before the walk, so the 8-second guard in releaseViews lets it run.
			destroyTime = SystemClock.elapsedRealtime();
			FrameLayout rl = (FrameLayout) findViewById( R.id.main_frame );
			releaseViews( rl );
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		SocketManager.setActivity( this );
		
	}
	
	// Recursively clears image and background resources of all child views
	public void releaseViews( ViewGroup vg )
	{
		// Before onDestroy, destroyTime is 0 and elapsedRealtime counts from boot, so a call at
		// that point normally returns here.
		if( ( SystemClock.elapsedRealtime() - destroyTime ) > 8000 )
		{
			return ;
		}
		
		if( vg == null )
		{
			return ;
		}
		
		int count = vg.getChildCount();
		View v;
		
		
		// Walks the children from last to first; ViewGroups are recursed into, and only leaf views
		// have their backgrounds cleared.
		for( int i = count - 1; i >= 0; i-- )
		{
			v = vg.getChildAt( i );
			
			if( v instanceof ViewGroup )
			{
				releaseViews( (ViewGroup) v );
			}
			else
			{
				if( v != null )
				{
					try 
					{
						
						if (v instanceof ImageView) 
						{
							// Resource id 0 removes the image drawable.
							try {
								((ImageView)v).setImageResource(0);
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
						v.setBackgroundResource(0);
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
