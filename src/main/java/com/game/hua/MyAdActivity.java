/*
 * Builds the ad overlay once and reuses it. setImageBitmap swaps the picture and attaches the
 * overlay to the activity's content if it isn't there yet. The close button or removeAdsLayout
 * detaches it, so the ad can be shown and hidden any number of times.
 */
package com.game.hua;

import a.game.casual.rpg.R;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * The house ad: an overlay over the game view holding the ad image, with a close button in its corner.
 */
public class MyAdActivity {
	private Wuxia activity;
	private FrameLayout adsLayout;
	private ImageView adsImage;

	public MyAdActivity(Wuxia activity) {
		this.activity = activity;
		adsLayout = new FrameLayout(activity);
		adsImage = new ImageView(activity);
		adsLayout.addView(adsImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageButton closeButton = new ImageButton(activity);
		closeButton.setImageResource(R.drawable.adsclose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAdsLayout();
			}
		});
		// Added after the image, so the button is the layout's second child and draws on top of
		// the image in the top right corner.
		adsLayout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setImageBitmap(Bitmap bitmap) {
		adsImage.setImageBitmap(bitmap);
		// Attaching only when there is no parent keeps a second bitmap from adding the overlay
		// twice, which addContentView would reject for a view that already has a parent.
		if (adsLayout.getParent() == null) {
			activity.addContentView(adsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void removeAdsLayout() {
		if (adsLayout.getParent() != null) {
			((ViewGroup) adsLayout.getParent()).removeView(adsLayout);
		}
	}
}
