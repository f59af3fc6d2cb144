/*
 * Hides the soft keyboard, loads TextBlurActivity.fontFiles[index] from the app's assets as a
 * typeface, shows it in the preview text, and stores the index and the typeface in
 * TextBlurActivity's static fields.
 */
package com.fenvetia.android.picgrid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The font list of TextBlurActivity: the chosen font is recorded in TextBlurActivity's fields
 * instead of TextActivity's.
 */
public class BlurTextFontAdapter extends TextFontAdapter {

    public BlurTextFontAdapter(Context context, TextView previewText) {
        super(context, previewText);
    }

    @Override
    public void applyFont(int index) {
        InputMethodManager iMm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        iMm.hideSoftInputFromWindow(previewText.getWindowToken(), 0);

        // index must be a valid position in fontFiles.
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                TextBlurActivity.fontFiles[index]);

        TextBlurActivity.fontIndex = index;
        previewText.setTypeface(face);
        TextBlurActivity.activeTypeface = face;
    }
}
