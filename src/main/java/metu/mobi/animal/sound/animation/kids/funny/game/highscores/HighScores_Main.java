package metu.mobi.animal.sound.animation.kids.funny.game.highscores;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.common.DatabaseOpenHelper;
import metu.mobi.animal.sound.animation.kids.funny.common.InternetConnectionDetector;

/**
 * Hosts the high-score tabs fragment and a banner ad, and offers a menu to delete the scores of
 * one difficulty level.
 */
public class HighScores_Main extends FragmentActivity {

	private SlidingTabsColorsFragmentHighScores fragment;

	private DatabaseOpenHelper dbConnector;

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
	InternetConnectionDetector cd;
	Boolean isInternetPresent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingtab_fragment);

		// The fragment is only added on first creation. After recreation the fragment manager has
		// already restored it, and adding it again would create a second copy.
		if (savedInstanceState == null) {
			/** Getting a reference to SupportFragmentManager */
			FragmentManager fragmentManager = getSupportFragmentManager();
			
			/** Getting a reference to FragmentTransaction of SupportFragmentManager */
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			/** Creating an instance of the high scores tabs fragment */
			fragment = new SlidingTabsColorsFragmentHighScores();

			/** Placing the fragment in the content container */
			fragmentTransaction.replace(R.id.sample_content_fragment, fragment);

			/** Committing the transaction */
			fragmentTransaction.commit();
		} else {
			/** Reusing the fragment restored by the system */
			fragment = (SlidingTabsColorsFragmentHighScores) getSupportFragmentManager()
					.findFragmentById(R.id.sample_content_fragment);
		}
		
		cd = new InternetConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		// The banner is only built when a connection is detected. Otherwise adView stays null,
		// which is why the lifecycle methods check it.
		if (isInternetPresent) 
		{			
				adView = new AdView(this);		
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(AD_UNIT_ID);
			  	  
				  // The container is made visible only here, so it shows only when there is an ad
				  // to hold.
				  LinearLayout layout = (LinearLayout)findViewById(R.id.mainfruitsvegetables); 
			        layout.setVisibility(LinearLayout.VISIBLE);
			        layout.addView(adView);
	
						  AdRequest adRequest = new AdRequest.Builder()
								  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
								  .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
								  .build();
					
					adView.loadAd(adRequest);
		
		}
		
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
	    super.onResume();
	    if (adView != null) 
	    {
	      adView.resume();
	    }
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
	    // The ad is paused before super.onPause() so it stops while the activity is still in a
	    // valid state.
	    if (adView != null) 
	    {
	      adView.pause();
	    }
	    super.onPause();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
	    // The ad is released before the activity itself is torn down.
	    if (adView != null) 
	    {
	      adView.destroy();
	    }
	    super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.highscores_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.highscore_delete:
			// open the delete popup
			dbConnector = new DatabaseOpenHelper(this);
			// dbConnector is created just before the popup so the popup's click handler can use
			// it.
			showDeletePopup();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	// method creates PopupMenu and handles its item click events
	private void showDeletePopup() {
	   // get the view of the delete menu item to anchor the popup
	   View menuItemView = findViewById(R.id.highscore_delete); 
	   // The popup is anchored to the delete item's view in the action bar.
	   PopupMenu popup = new PopupMenu(this, menuItemView);
	   MenuInflater inflater = popup.getMenuInflater();
	   inflater.inflate(R.menu.highscores_sub, popup.getMenu());

	   // handle a click on a PopupMenu item
	   popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
	   {
	      @Override
	      public boolean onMenuItemClick(MenuItem item)
	      {
	         boolean result = true;
	         // Levels 1, 2 and 3 match the difficulty levels stored by the result screen.
	         switch (item.getItemId()) 
	         {
	            case R.id.delete_easy:
	            {
	            	dbConnector.open();
					dbConnector.deleteScores(1);
					dbConnector.close();
					
					// The page fragment is looked up by its pager tag, which ends with the page's
					// index (0 for easy). The pager keeps neighbouring pages alive, so the deleted
					// level's page is refreshed whether it is shown or not; calling onResume()
					// reruns the clear and reload.
					Fragment frag_1 = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.highscores_viewpager + ":0");
					    if (frag_1 != null) 
					    {
					      	frag_1.onResume();
					    }
				break;
	            }
	            case R.id.delete_medium:
	            {
	            	dbConnector.open();
					dbConnector.deleteScores(2);
					dbConnector.close();
					
					Fragment frag_2 = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.highscores_viewpager + ":1");
					    // Index 1 is the medium page.
					    if (frag_2 != null) 
					    {
					      	frag_2.onResume();
					    }
				break;
	            }
	            case R.id.delete_hard:
	            {
	            	dbConnector.open();
					dbConnector.deleteScores(3);
					dbConnector.close();

					Fragment frag_3  = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.highscores_viewpager + ":2");
					    // Index 2 is the hard page.
					    if (frag_3 != null) 
					    {
					      	frag_3.onResume();
					    }
				break;
	            }
	            // Unknown items return false so the click is not treated as handled.
	            default:
	               result = false;
	               break;
	         } // switch
	         return result;
	      } // onMenuItemClick(MenuItem item)
	   }); // setOnMenuItemClickListener

	   popup.show();
	}
	
}
