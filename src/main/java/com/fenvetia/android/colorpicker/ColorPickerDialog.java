package com.fenvetia.android.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A grid of colour swatches; a tap reports the swatch's colour and closes the dialog. The swatch
 * of the initial colour, where there is one, is drawn larger.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] colors = { Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK,
            Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF8BC34A, Color.GREEN, 0xFF009688, Color.CYAN,
            0xFF03A9F4, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548 };

    public ColorPickerDialog(Context context, int initialColor, final OnColorChangedListener listener) {
        super(context);
        setTitle("Pick a colour");
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        // A grey ground all round, so the white and black swatches show as well as the others.
        grid.setBackgroundColor(Color.DKGRAY);
        grid.setPadding(size / 8, size / 8, size / 8, size / 8);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final int color = colors[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            int margin = color == initialColor ? 0 : size / 8;
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorChanged(color);
                    dismiss();
                }
            });
        }
        setContentView(grid);
    }
}
