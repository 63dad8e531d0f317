/*
 * Shows a paged help screen built from two parallel string arrays of titles and descriptions.
 * onCreate pairs the arrays into maps, sizes the pager to the number of titles, scales the header
 * views, and wires the close, page-change and arrow listeners before it attaches HelpPagerAdapter.
 * The adapter passes the page list and the scaler to HelpFragment through static fields, and it
 * passes the page index in each fragment's arguments. Each arrow handler sets arrow visibility
 * from its target page and then moves the pager.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.AppActivity;
import app.cyranix.handlers.HelpInfoCloseClick;
import app.cyranix.handlers.PageChangeListener;
import app.ui.help.HelpFragment;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import app.cyranix.font.FontLoader;

public class HelpInfo extends AppActivity {
	public DisplayScaler scaler = DisplayScaler.getInstance();
	public ViewPager pager;
	public ImageView nextArrow, prevArrow;
	public CirclePageIndicator pageIndicator;
	public SoundManager soundManager;
	public ArrayList<HashMap<String,String>> helpItems;
	/**
	 * Starts at 4, but onCreate replaces it with the number of help titles, so getCount follows
	 * the string array.
	 */
	public int pageCount = 4;
	
	public long startTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		helpItems = new ArrayList<HashMap<String,String>>();
		// The description array is read with the title count as its bound, so it must hold at
		// least as many entries as the title array; a shorter one makes the loop throw.
		String[] helpTitles = getResources().getStringArray(R.array.help_text_title);
        String[] helpDesps = getResources().getStringArray(R.array.help_text_desc);
        int count  = helpTitles.length;
        pageCount = count;
        for(int i =0; i< count; i++){
            HashMap<String,String> helpObj = new HashMap<String,String>();
            helpObj.put("TITLE", helpTitles[i]);
            helpObj.put("DESC", helpDesps[i]);
            helpItems.add(helpObj);
        }
        
		setContentView(R.layout.information_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		soundManager = SoundManager.getInstance(getApplicationContext());
		
		pager = (ViewPager) findViewById(R.id.pager);
		nextArrow = (ImageView) findViewById(R.id.nextarrow);
		prevArrow = (ImageView) findViewById(R.id.prevarrow);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView close = (ImageView) findViewById(R.id.close);
		ImageView line = (ImageView) findViewById(R.id.line);
		
		pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
		int paddingX = scaler.scaleWidthPx(5.0F);
		int paddingY = scaler.scaleHeightPx(5.0F);
		pageIndicator.setPadding(paddingX, paddingY, paddingX, paddingY);
		
		scaler.applySizeAndMargin(line, 30, 600, 0, 0, 0, 0);
		title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(50));
		title.setTypeface(FontLoader.getTypeface());
		
		close.setOnClickListener(new HelpInfoCloseClick(this));
		pager.addOnPageChangeListener(new PageChangeListener(this));
		
		nextArrow.setVisibility(View.VISIBLE);
		prevArrow.setVisibility(View.GONE);
		
		nextArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				 // The target is the current page plus 1. The pager has not moved yet, so the
				 // second offsetPage call below returns the same value. Example: from page 2 the
				 // target is 3, which hides the next arrow and shows the previous one.
				 int page  = offsetPage(1); 
				if(page == 0)
					prevArrow.setVisibility(View.INVISIBLE);
				else
					prevArrow.setVisibility(View.VISIBLE);
				
				if(page  == 3)
					nextArrow.setVisibility(View.INVISIBLE);
				else
					nextArrow.setVisibility(View.VISIBLE);
				pager.setCurrentItem(offsetPage(1), true);
			}
		});
		
		prevArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: from page 1 the target is 0, which hides the previous arrow and shows
				// the next one before the pager moves there.
				int page  = offsetPage(-1); 
				if(page == 0)
					prevArrow.setVisibility(View.INVISIBLE);
				else
					prevArrow.setVisibility(View.VISIBLE);
				
				if(page  == 3)
					nextArrow.setVisibility(View.INVISIBLE);
				else
					nextArrow.setVisibility(View.VISIBLE);
				
				pager.setCurrentItem(offsetPage(-1), true);
			}
		});
		
		HelpPagerAdapter pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		
		pageIndicator.setViewPager(pager);
		pageIndicator.setCurrentItem(0);
	}

	private int offsetPage(int offset) {
		return pager.getCurrentItem() + offset;
	}
	
	public class HelpPagerAdapter extends FragmentStatePagerAdapter {
		public HelpPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Both static fields are set again before each page is built, so every page shares the
			// same list and scaler; only the index travels in the arguments bundle.
			HelpFragment.helpPages = helpItems;
			HelpFragment.dimens = scaler;
			HelpFragment fragment = new HelpFragment();
			Bundle args = new Bundle();
			args.putInt("page", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		try{
			// Stamping the time right before the call keeps recycleViews inside its 8-second
			// window. A ClassCastException from a main_frame that is not a RelativeLayout is
			// caught and logged.
			startTime = android.os.SystemClock.elapsedRealtime();
			recycleViews((RelativeLayout) findViewById(R.id.main_frame));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
	}
 
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen starts from the first page.
		pager.setCurrentItem(0);
	}
	
	// Clears images and backgrounds of all child views, only within 8 seconds of startTime.
	public void recycleViews(ViewGroup layout) {
		if (android.os.SystemClock.elapsedRealtime() - startTime > 8000) {
			return;
		}
	    if (layout == null) {
	    	return;
	    }
	         
	    // Walks the children from last to first and recurses into nested groups, so only leaf
	    // views lose their image and background.
	    for (int i = layout.getChildCount() - 1; i >= 0; i--) {
	        View child = layout.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            recycleViews((ViewGroup)child);
	        } else if (child != null) {
	            try {
	            	if (child instanceof ImageView) {
	            		try {
	            			((ImageView) child).setImageResource(0);
	            		}catch (Exception ex) { 
	            			ex.printStackTrace();
	            		}
	            	}
	            	child.setBackgroundResource(0);
	            } catch(Exception ex) {ex.printStackTrace();}
	        } 
	    }
	}
}
