// Stand-in for the ad service's full-screen ad: loading makes it ready, showing opens a plain dialog and uses it up. No network.
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAd
{
	private final Activity mActivity;
	private boolean mReady;

	public InterstitialAd(Activity activity, String adUnitId)
	{
		mActivity = activity;
	}

	public void loadAd(AdRequest request)
	{
		mReady = true;
	}

	public boolean isReady()
	{
		return mReady;
	}

	public void show()
	{
		mReady = false;
		new AlertDialog.Builder(mActivity).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
	}
}
