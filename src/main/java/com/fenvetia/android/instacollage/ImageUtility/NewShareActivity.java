package com.fenvetia.android.instacollage.ImageUtility;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shows the just saved picture, named by the "galaryImage" extra, with ViewerImage's share and
 * delete actions.
 */
public class NewShareActivity extends ViewerImage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<String> images = new ArrayList<String>();
		images.add(getIntent().getStringExtra("galaryImage"));
		getIntent().putStringArrayListExtra("images", images);
		super.onCreate(savedInstanceState);
	}
}
