/*
 * Backs the font list with one row for each name in TextActivity.fontFiles, each drawn in its own
 * font. A row's position is stored as its view id. Tapping the row applies that font to the given
 * preview and writes the index and typeface into TextActivity's statics. If the preview is empty,
 * a toast asks for text instead.
 */
package com.fenvetia.android.picgrid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetia.android.instacollage.R;

public class TextFontAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Set once when the adapter is built, from the length of the font array (19).
     */
    int fontCount = TextActivity.fontFiles.length;
    Context context = null;
    TextView previewText = null;

    public TextFontAdapter(Context context, TextView previewText) {
        this.context = context;
        this.previewText = previewText;
    }

    /**
     * Hides the keyboard, loads the font from assets and records it. The index must be inside
     * fontFiles.
     */
    public void applyFont(int index) {
        InputMethodManager iMm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        iMm.hideSoftInputFromWindow(previewText.getWindowToken(), 0);

        Typeface face = Typeface.createFromAsset(context.getAssets(),
                TextActivity.fontFiles[index]);

        TextActivity.fontIndex = index;
        previewText.setTypeface(face);
        TextActivity.activeTypeface = face;

    }

    @Override
    public int getCount() {
        return fontCount;
    }

    /**
     * Rows carry their font through the view id, not through getItem or getItemId.
     */
    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View spinnerView, ViewGroup container) {
        // A new row is inflated on every call and its font is loaded from assets again, so the
        // recycled view passed in is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.single_view,
                null);

        TextView font = (TextView) view.findViewById(R.id.sigleview_textview);
        font.setTypeface(Typeface.createFromAsset(context.getAssets(),
                TextActivity.fontFiles[index]));

        // The position stored here is read back as the font index in onClick.
        view.setId(index);
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Fonts can only be applied once the preview holds some text; with an empty preview a
        // short toast is shown and nothing changes.
        if (previewText.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(context, "\tEnter Text\t",
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            applyFont(view.getId());
        }

    }

}
