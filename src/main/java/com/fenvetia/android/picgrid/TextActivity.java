/*
 * Screen where a caption is typed or picked from a list, given a font and colour, and then
 * rendered to a bitmap for InstaCollage. onCreate resets the shared static state and builds the
 * add-text dialog. It then calls initViews, which applies edit-mode values from the intent, loads
 * an ad, sets the default font and attaches TextFontAdapter. That adapter restyles the static
 * previewText and writes fontIndex and activeTypeface. Done draws previewText through its drawing
 * cache into InstaCollage.addTextBitmap for a new caption (editMode 0) or editTextBitmap (editMode
 * 1), then finishes with RESULT_OK. Leaving an edit any other way puts InstaCollage.editingText
 * back into items and mainLayout.
 */
package com.fenvetia.android.picgrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.squareblur.DateHelper;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the adapter and the collage screen share them. onCreate sets fontIndex back to 0
     * but never resets selectedColor, which carries over between visits.
     */
    public static int selectedColor, fontIndex;
    public static Bitmap savedBitmap;
    public static String pendingText, lastEnteredText;
    public static Typeface activeTypeface;
    /**
     * Reassigned by initViews on every creation, so it refers to the newest instance's preview
     * view. TextFontAdapter holds the same view.
     */
    public static TextView previewText = null;
    public static int previewColor;

    static Bitmap cachedBitmap = null;
    public static String initialText = null;
    /**
     * A position in this array is the font index kept in fontIndex and sent as the "font" extra.
     * It holds 19 names, so valid indexes run from 0 to 18.
     */
    public static String[] fontFiles = { "font1.otf", "font2.ttf",
            "font3.ttf", "font4.ttf", "font5.ttf", "font7.otf", "font8.ttf",
            "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf",
            "font13.otf", "font14.ttf", "font15.ttf", "font16.ttf",
            "font17.ttf", "font18.otf", "font19.otf", "font20.ttf" };

    private Intent intent;
    ListView fontList = null;
    LinearLayout fontPanel = null;
    public ImageView imageView = null;

    /**
     * Rows shown when the "frequently" label of the add-text dialog is tapped.
     */
    private final String[] frequentTexts = new String[] { "Get Well Soon",
            "Greeting from", "Happy Birthday", "Happy New Year", "I Love You",
            "Merry Christmas", "Miss You", "Thank You", "Thank You Very Much",
            "You Are Invited", "Oh my God", "See you", "Oh, I See" };
    ListView alertList = null;
    DateHelper blurHelper = null;
    private RelativeLayout textListPanel = null;
    private android.support.v7.app.AlertDialog alertDialog = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    private View alertContent = null;
    private TextView frequentlyLabel = null;
    private TextView dateLabel = null;
    private Typeface typeface = null;
    private boolean flag = false;

    /**
     * Fills the text list from the source chosen in the add-text dialog and
     * closes the dialog.
     */
    private View.OnClickListener labelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.date:
                textListPanel.setVisibility(View.VISIBLE);
                // The date list is built again from DateHelper each time the date label is chosen.
                ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(
                        TextActivity.this, R.layout.list_content,
                        blurHelper.getDateTexts());
                alertList.setAdapter(dateAdapter);
                alertList.setOnItemClickListener(itemClickListener);
                alertDialog.dismiss();
                break;
            case R.id.frequently:
                textListPanel.setVisibility(View.VISIBLE);
                ArrayAdapter<String> frequentlyAdapter = new ArrayAdapter<String>(
                        TextActivity.this, R.layout.list_content,
                        frequentTexts);
                alertList.setAdapter(frequentlyAdapter);
                alertList.setOnItemClickListener(itemClickListener);
                alertDialog.dismiss();
                break;

            }
        }
    };
    /**
     * Copies the tapped row's text into the preview and hides the list panel. The cast needs each
     * list_content row to be a TextView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index,
                long id) {

            textListPanel.setVisibility(View.GONE);
            TextView textView = (TextView) view;
            previewText.setText(textView.getText());
        }
    };

    /**
     * Each picked colour goes into both previewColor and selectedColor and shows at once on the
     * preview.
     */
    private void showColorPicker() {
        ColorPickerDialog colorPicker = new ColorPickerDialog(
                TextActivity.this, -1, new ColorPickerDialog.OnColorChangedListener() {

                    @Override
                    public void onColorChanged(int color) {
                        previewColor = color;
                        selectedColor = color;
                        previewText.setTextColor(previewColor);
                    }
                });
        colorPicker.show();
    }

    /**
     * Runs at the end of onCreate, once the layout is set. Order matters: applyDefaultFont
     * overwrites the font and colour set from the intent, so the edit-mode values are applied a
     * second time at the end.
     */
    public void initViews() {

        fontList = (ListView) findViewById(R.id.font_listview);
        previewText = (TextView) findViewById(R.id.txtpreview);

        fontPanel = (LinearLayout) findViewById(R.id.llayout1);
        fontPanel.setOnClickListener(this);
        previewText.setOnClickListener(this);

        // In edit mode the previous text, colour and font come from the intent; a missing font
        // extra leaves the first font, as onCreate reset fontIndex.
        if (InstaCollage.editMode == 1) {
            intent = getIntent();
            initialText = intent.getStringExtra("text");
            selectedColor = intent.getIntExtra("color", 0);
            fontIndex = intent.getIntExtra("font", fontIndex);
            previewText.setText(initialText);
            previewText.setTextColor(selectedColor);
            Typeface face = Typeface.createFromAsset(getAssets(),
                    fontFiles[fontIndex]);
            previewText.setTypeface(face);
        }

        // The ad is requested with a default request and no extra options.
        AdView adView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Sets font 0 and previewColor, which is white right after onCreate. This leaves fontIndex
        // unchanged.
        applyDefaultFont();
        setupFontList();
        hideKeyboard();

        // Restores the intent colour and the font at fontIndex, undoing the defaults that
        // applyDefaultFont just applied.
        if (InstaCollage.editMode == 1) {
            previewText.setTextColor(selectedColor);
            Typeface face = Typeface.createFromAsset(getAssets(),
                    fontFiles[fontIndex]);
            previewText.setTypeface(face);
        }
    }

    public void applyDefaultFont() {
        Typeface typeFace;
        typeFace = Typeface.createFromAsset(getAssets(),
                fontFiles[0]);
        // Stores the typeface in activeTypeface as well, so it matches what the preview shows.
        previewText.setTypeface(typeFace);
        previewText.setTextColor(previewColor);
        TextActivity.activeTypeface = typeFace;
    }

    public void setupFontList() {
        TextFontAdapter adapter = new TextFontAdapter(getApplicationContext(),
                TextActivity.previewText);
        fontList.setAdapter(adapter);
    }

    public void hideKeyboard() {
        InputMethodManager iMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the preview's window token, so previewText must already be found.
        iMm.hideSoftInputFromWindow(previewText.getWindowToken(), 0);
    }

    /**
     * Shows a dialog for entering the preview text.
     */
    public void showTextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ADD TEXT");
        final EditText editText = new EditText(this);

        // In edit mode the box is prefilled with the intent text while textEditFlag is 1, or else
        // with the last text accepted here. In new mode it starts empty.
        if (InstaCollage.editMode == 1) {
            if (InstaCollage.textEditFlag == 1) {
                editText.setText(initialText);
            } else {
                editText.setText(lastEnteredText);
            }
        }
        builder.setView(editText);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = editText.getText().toString();
                // An empty entry leaves the preview unchanged. Accepting any text records it and
                // sets textEditFlag to 0, so the next dialog prefills with this text.
                if (editText.getText().length() > 0) {
                    previewText.setText(value);
                    lastEnteredText = previewText.getText().toString();
                    InstaCollage.textEditFlag = 0;
                }
            }
        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Takes a View so it can act as a click handler; it only hides the list panel.
     */
    public void onBack(View view) {
        textListPanel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // 0 is View.VISIBLE, so an open list panel is closed and back goes no further.
        if ((textListPanel.getVisibility()) == 0) {
            textListPanel.setVisibility(View.GONE);
            return;
        }
        // In edit mode the text view being edited goes back into the collage's item list and
        // layout before the activity closes.
        if (InstaCollage.editMode == 1) {
            InstaCollage.items.add(InstaCollage.editingText);
            InstaCollage.mainLayout.addView(InstaCollage.editingText);
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.txtpreview:
            showTextDialog();
            break;

        // A click on the font panel does nothing.
        case R.id.llayout1:

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate and before the content view is
        // created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textactivity);
        // These statics outlive the activity, so each creation starts from the first font, a white
        // colour and no cached bitmap. lastEnteredText and initialText are not cleared here.
        activeTypeface = null;
        fontIndex = 0;
        cachedBitmap = null;
        previewColor = Color.WHITE;
        pendingText = null;
        context = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertList = (ListView) findViewById(R.id.listView);
        // The dialog content is inflated without a parent and its two labels share one listener.
        // The dialog is built once and reused by the "add" menu item.
        alertContent = inflater.inflate(R.layout.alert_content, null);
        frequentlyLabel = (TextView) alertContent
                .findViewById(R.id.frequently);
        frequentlyLabel.setOnClickListener(labelClickListener);
        dateLabel = (TextView) alertContent.findViewById(R.id.date);
        dateLabel.setOnClickListener(labelClickListener);
        textListPanel = (RelativeLayout) findViewById(R.id.textlist_rl);
        textListPanel.setVisibility(View.GONE);

        alertDialog = new android.support.v7.app.AlertDialog.Builder(this).setView(alertContent)
                .create();
        blurHelper = new DateHelper();
        // Must come last, after setContentView and the dialog setup, because it looks up views and
        // attaches listeners.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.done:
            // New caption: the preview is drawn via its drawing cache and turned into a Bitmap
            // before the cache is turned off. The result goes to addTextBitmap, and the text and
            // colour are kept in the statics.
            if (InstaCollage.editMode == 0) {
                previewText.setDrawingCacheEnabled(true);
                previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                savedBitmap = Bitmap.createBitmap(previewText
                        .getDrawingCache());
                previewText.setDrawingCacheEnabled(false);
                InstaCollage.addTextBitmap = savedBitmap;
                initialText=previewText.getText().toString();
                selectedColor=previewText.getCurrentTextColor();
                this.setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
            } else if (InstaCollage.editMode == 1) {
                previewText.setDrawingCacheEnabled(true);
                previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = Bitmap.createBitmap(previewText
                        .getDrawingCache());
                previewText.setDrawingCacheEnabled(false);
                InstaCollage.editTextBitmap = bitmap;
                initialText=previewText.getText().toString();
                selectedColor=previewText.getCurrentTextColor();
                this.setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
            }
            // Any other editMode value falls through to the default handler below.
            break;

        case R.id.colorpicker:
            showColorPicker();
            return true;

        case R.id.add:
            // Opens the source dialog and then goes on to the superclass handler.
            alertDialog.show();
            break;
        case android.R.id.home:
            // Up navigation in edit mode restores the edited view just as back does, but it does
            // not check the list panel first.
            if (InstaCollage.editMode == 1) {
                InstaCollage.items.add(InstaCollage.editingText);
                InstaCollage.mainLayout.addView(InstaCollage.editingText);
                finish();
                return true;
            } else {
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }


}
