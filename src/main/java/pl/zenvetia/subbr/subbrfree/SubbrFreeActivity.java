/*
 * Free-edition activity that adds advertising on top of SubbrActivity. onCreate loads a banner and
 * preloads an interstitial. onSubtitleSaved counts saves in the default shared preferences, shows
 * the interstitial on every third save and then loads a fresh one. The load and close hooks are
 * empty.
 */
package pl.zenvetia.subbr.subbrfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import pl.zenvetia.subbr.SubbrActivity;

public class SubbrFreeActivity extends SubbrActivity
{
	/**
	 * With 3, the interstitial is due on saves 3, 6, 9 and so on.
	 */
	private static final int SAVES_PER_AD = 3;

	private InterstitialAd mInterstitial;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AdView adView = findViewById(R.id.ad_view);
		
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
		
		// Create the interstitial.
		mInterstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");
		
		loadNextAd();
		
		// Startup dialogs run only on a fresh start, not when the activity is recreated from saved
		// state.
		if(savedInstanceState == null)
			tryStartupDialogs();
	}

	@Override
	public void onLoadedApp(Bundle savedInstanceState)
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClosingApp()
	{
	}
	
	@Override
	public void onSubtitleSaved()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null)
			{
				// The counter persists across launches, and commit writes it synchronously before
				// the modulo check.
				int saveCount = prefs.getInt(getString(R.string.pref_save_count), 0);
				saveCount++;
				editor.putInt(getString(R.string.pref_save_count), saveCount);
				editor.commit();
				
				// Show an interstitial every SAVES_PER_AD saves
				if(saveCount % SAVES_PER_AD == 0)
				{
					Handler handler = new Handler();
					Runnable showAd = new Runnable()
					{
						@Override
						public void run()
						{
							if(mInterstitial != null && mInterstitial.isReady())
							{
								mInterstitial.show();
								// Requests the next interstitial right away so one can be ready by
								// the next due save.
								loadNextAd();
							}
						}
					};
					// Runs half a second after the save. If the interstitial has not finished
					// loading by then, no ad is shown for this save.
					handler.postDelayed(showAd, 500);
				}
			}
		}

	}

	private void loadNextAd()
	{
		if(mInterstitial != null)
		{
			AdRequest adRequest = new AdRequest();
			mInterstitial.loadAd(adRequest);
		}

	}

}
