/*
 * Same caption editor as the collage one, wired to SquareBlurActivity instead. A caption is typed
 * or picked from a list, styled with a font and colour, and rendered to a bitmap. onCreate resets
 * the static state, builds the add-text dialog and calls initViews. initViews applies values from
 * the intent when SquareBlurActivity.textEditFlag is 1, loads an ad, sets the default font and
 * attaches BlurTextFontAdapter to the static previewText. Done draws the preview into
 * SquareBlurActivity.pendingBitmap for a new caption (flag 0) or pendingEditBitmap (flag 1) and
 * finishes with RESULT_OK. Leaving an edit otherwise returns SquareBlurActivity.editingText to
 * stickerViews and editorLayout.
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
import com.fenvetia.android.squareblur.SquareBlurActivity;

public class TextBlurActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the font adapter and the blur screen share them. Only fontIndex is reset in
     * onCreate, so selectedColor keeps the last visit's value.
     */
    public static int selectedColor, fontIndex;
    public static Bitmap savedBitmap;
    public static String pendingText, lastEnteredText;
    public static Typeface activeTypeface;
    /**
     * Points at the current instance's preview after initViews runs, and it is also passed to the
     * font adapter.
     */
    public static TextView previewText = null;
    public static int previewColor;

    static Bitmap cachedBitmap = null;
    public static String initialText = null;
    /**
     * Positions here are the font indexes used by fontIndex and the "font" extra. There are 19
     * names, so an index from 0 to 18 is needed.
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
     * Phrases listed when the "frequently" label in the add-text dialog is tapped.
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
                // A fresh adapter over DateHelper's date texts is made each time the date label is
                // chosen.
                ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(
                        TextBlurActivity.this, R.layout.list_content,
                        blurHelper.getDateTexts());
                alertList.setAdapter(dateAdapter);
                alertList.setOnItemClickListener(itemClickListener);
                alertDialog.dismiss();
                break;
            case R.id.frequently:
                textListPanel.setVisibility(View.VISIBLE);
                ArrayAdapter<String> frequentlyAdapter = new ArrayAdapter<String>(
                        TextBlurActivity.this, R.layout.list_content,
                        frequentTexts);
                alertList.setAdapter(frequentlyAdapter);
                alertList.setOnItemClickListener(itemClickListener);
                alertDialog.dismiss();
                break;

            }
        }
    };
    /**
     * Puts the tapped row's text on the preview and closes the list. It casts the row, which must
     * be a TextView from list_content.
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
     * A chosen colour is stored in both previewColor and selectedColor and applied to the preview
     * at once.
     */
    private void showColorPicker() {
        ColorPickerDialog colorPicker = new ColorPickerDialog(
                TextBlurActivity.this, -1, new ColorPickerDialog.OnColorChangedListener() {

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
     * Called last from onCreate. applyDefaultFont runs after the intent values are set and
     * replaces them, which is why the edit block is repeated at the end.
     */
    public void initViews() {

        fontList = (ListView) findViewById(R.id.font_listview);
        previewText = (TextView) findViewById(R.id.txtpreview);

        fontPanel = (LinearLayout) findViewById(R.id.llayout1);
        fontPanel.setOnClickListener(this);
        previewText.setOnClickListener(this);

        // When editing, text, colour and font come from the intent; without a font extra fontIndex
        // stays at the first font, as onCreate reset it.
        if (SquareBlurActivity.textEditFlag == 1) {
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

        // Loads an ad with a default request and no options.
        AdView adView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Applies font 0 and previewColor (white after onCreate), leaving fontIndex untouched.
        applyDefaultFont();
        setupFontList();
        hideKeyboard();

        // Puts back the intent colour and the font at fontIndex that applyDefaultFont replaced.
        if (SquareBlurActivity.textEditFlag == 1) {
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
        // Also saves the typeface into activeTypeface, so it matches what the preview shows.
        previewText.setTypeface(typeFace);
        previewText.setTextColor(previewColor);
        TextBlurActivity.activeTypeface = typeFace;
    }

    public void setupFontList() {
        // BlurTextFontAdapter is handed the static preview view.
        BlurTextFontAdapter adapter = new BlurTextFontAdapter(getApplicationContext(),
                TextBlurActivity.previewText);
        fontList.setAdapter(adapter);
    }

    public void hideKeyboard() {
        InputMethodManager iMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs previewText to have been found, because its window token is used.
        iMm.hideSoftInputFromWindow(previewText.getWindowToken(), 0);
    }

    /**
     * Shows a dialog for entering the preview text.
     */
    public void showTextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ADD TEXT");
        final EditText editText = new EditText(this);

        // When editing, the box starts with the intent text while textEditKind is 1, or else with
        // the last text accepted here. A new caption starts with an empty box.
        if (SquareBlurActivity.textEditFlag == 1) {
            if (SquareBlurActivity.textEditKind == 1) {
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
                // Empty input changes nothing. Any accepted text is remembered and sets
                // textEditKind to 0, so later dialogs prefill with it.
                if (editText.getText().length() > 0) {
                    previewText.setText(value);
                    lastEnteredText = previewText.getText().toString();
                    SquareBlurActivity.textEditKind = 0;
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
     * Has a View parameter so it can serve as a click handler; it hides the list panel.
     */
    public void onBack(View view) {
        textListPanel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A visible list panel (0 is View.VISIBLE) is closed first and consumes the back press.
        if ((textListPanel.getVisibility()) == 0) {
            textListPanel.setVisibility(View.GONE);
            return;
        }
        // While editing, the sticker being edited is put back into SquareBlurActivity's list and
        // layout before leaving.
        if (SquareBlurActivity.textEditFlag == 1) {
            SquareBlurActivity.stickerViews
                    .add(SquareBlurActivity.editingText);
            SquareBlurActivity.editorLayout
                    .addView(SquareBlurActivity.editingText);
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

        // Clicks on the font panel are ignored.
        case R.id.llayout1:

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before super.onCreate and before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_blur);
        // Statics survive the activity, so each visit starts at font 0, a white colour and no
        // cached bitmap. lastEnteredText and initialText carry over.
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
        // The dialog view is inflated without a parent. Its labels share labelClickListener, and
        // the dialog is created once for reuse by the "add" item.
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
        // Must follow setContentView and the dialog setup, because it finds views and attaches
        // listeners.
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
            // New caption: the preview is drawn through its drawing cache into a Bitmap before the
            // cache is disabled. The result goes to pendingBitmap, and the text and colour go to
            // the statics.
            if (SquareBlurActivity.textEditFlag == 0) {
                previewText.setDrawingCacheEnabled(true);
                previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                savedBitmap = Bitmap.createBitmap(previewText
                        .getDrawingCache());
                previewText.setDrawingCacheEnabled(false);
                SquareBlurActivity.pendingBitmap = savedBitmap;
                initialText=previewText.getText().toString();
                selectedColor=previewText.getCurrentTextColor();
                this.setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
            } else if (SquareBlurActivity.textEditFlag == 1) {
                previewText.setDrawingCacheEnabled(true);
                previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = Bitmap.createBitmap(previewText
                        .getDrawingCache());
                previewText.setDrawingCacheEnabled(false);
                SquareBlurActivity.pendingEditBitmap = bitmap;
                initialText=previewText.getText().toString();
                selectedColor=previewText.getCurrentTextColor();
                this.setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
            }
            // Other flag values fall through to the superclass handler.
            break;

        case R.id.colorpicker:
            showColorPicker();
            return true;

        case R.id.add:
            // Shows the source dialog and then lets the superclass handler run.
            alertDialog.show();
            break;
        case android.R.id.home:
            // Up while editing restores the sticker as back does, but it does not close an open
            // list panel first.
            if (SquareBlurActivity.textEditFlag == 1) {
                SquareBlurActivity.stickerViews
                        .add(SquareBlurActivity.editingText);
                SquareBlurActivity.editorLayout
                        .addView(SquareBlurActivity.editingText);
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
