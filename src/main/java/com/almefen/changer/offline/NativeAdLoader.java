package com.almefen.changer.offline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads one native ad, retrying a failed load until maxTries loads were asked for, and tells the
 * callback which layout shows it.
 */
public class NativeAdLoader {
	private final int maxTries;
	private AdLoadedCallback callback;
	private AdView adView;
	private int tries;

	public NativeAdLoader(int maxTries, AdLoadedCallback callback) {
		this.maxTries = maxTries;
		this.callback = callback;
	}

	public void setCallback(AdLoadedCallback callback) {
		this.callback = callback;
	}

	public void loadAds() {
		tries = 0;
		adView = new AdView(MyApplication.getInstance());
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (callback != null)
					callback.onNativeAdLoaded(R.layout.native_ad);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				load();
			}
		});
		load();
	}

	private void load() {
		if (tries < maxTries) {
			tries++;
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	// Inflates the layout into the container, puts the ad in it and shows the container.
	public void showAd(FrameLayout container, int layoutId) {
		ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
		layout.addView(adView);
		container.removeAllViews();
		container.addView(layout);
		container.setVisibility(View.VISIBLE);
	}
}
