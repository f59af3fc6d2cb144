package com.fenvetia.android.stickers;

import com.fenvetia.android.instacollage.R;

/**
 * The sticker bar: view id i shows drawable i, so both arrays keep the same length.
 */
public class StickerResources {
    public static final int[] viewIds = { R.id.sticker1, R.id.sticker2, R.id.sticker3,
            R.id.sticker4, R.id.sticker5 };
    public static final int[] drawableIds = { R.drawable.sticker1, R.drawable.sticker2,
            R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5 };
}
