/*
 * Bridges the collage's two listener interfaces onto the base picker: the base's colour callback
 * forwards to colorListener, and the dialog's dismiss listener forwards to dismissListener. A
 * swatch tap therefore gives onColorSelected and then onDismiss, since the base dismisses after
 * reporting; closing the dialog any other way gives only onDismiss.
 */
package com.fenvetia.android.picgrid.views;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The colour picker of colorpicker.ColorPickerDialog, with the collage's two listeners.
 */
public class ColorPickerDialog extends com.fenvetia.android.colorpicker.ColorPickerDialog {

    public interface ColorListener {
        void onColorSelected(int color);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public ColorPickerDialog(Context context, int initialColor, final ColorListener colorListener,
            final DismissListener dismissListener) {
        super(context, initialColor, new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                colorListener.onColorSelected(color);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss();
            }
        });
    }
}
