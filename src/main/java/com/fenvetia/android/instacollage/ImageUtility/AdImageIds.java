package com.fenvetia.android.instacollage.ImageUtility;

/**
 * Order fixes which ad fills which of the sorted random slots in GalleryAdapter.
 */
public class AdImageIds {
	// Drawable resource ids of the images shown as ads in the gallery
	public static final int[] ids = {
        2130837903,
        2130837921,
        2130837922,
        2130837901
    };
}
