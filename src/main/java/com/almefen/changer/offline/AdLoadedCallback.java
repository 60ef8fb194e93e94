package com.almefen.changer.offline;

public interface AdLoadedCallback {
	// A native ad has loaded and can be shown in the layout with this id.
	void onNativeAdLoaded(int layoutId);
}
