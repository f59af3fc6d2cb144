/*
 * Robolectric tests that drive TextActivity and TextBlurActivity through their own UI: helpers
 * type into the text dialog, pick from the add menu's lists, click font rows and press back. The
 * activities pass state through static fields (their own previewText, fontIndex, initialText and
 * selectedColor, plus InstaCollage and SquareBlurActivity), so each test sets those statics before
 * building an activity and reads the results from them afterwards. InstaCollage.editMode or
 * SquareBlurActivity.textEditFlag picks the mode: 0 for new text, 1 for editing an existing item,
 * which gets its text, colour and font from intent extras.
 */
package com.fenvetia.android.picgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.picgrid.views.CollageItemView;
import com.fenvetia.android.squareblur.SquareBlurActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * Clicks the preview to open the text dialog, writes into the latest alert dialog's EditText
     * and presses its positive button, then runs the main looper's queued tasks so the preview has
     * changed before the caller asserts.
     */
    private void enterText(Activity activity, String text) {
        activity.findViewById(R.id.txtpreview).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * source is the id of a button in the dialog that the add menu item opens, such as
     * R.id.frequently or R.id.date, and clicking it shows that list.
     */
    private void openList(Activity activity, int source) {
        shadowOf(activity).clickMenuItem(R.id.add);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).findViewById(source).performClick();
    }

    /** An open text list closes on the first back; the second leaves with the item put back once. */
    private void backTwice(Activity activity, ArrayList<View> items) {
        openList(activity, R.id.frequently);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.textlist_rl).getVisibility());
        assertFalse(activity.isFinishing());
        // The list was empty before, so after the first back nothing has been put into it yet; the
        // size check after the second back shows the item went in exactly once.
        assertTrue(items.isEmpty());
        activity.onBackPressed();
        assertEquals(1, items.size());
        assertTrue(activity.isFinishing());
    }

    private String pickFromList(Activity activity, int source, int row) {
        openList(activity, source);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // populateItems has the shadow build the row views, which performItemClick needs; the
        // row's adapter text is read first so the caller can compare it with the preview.
        shadowOf(list).populateItems();
        String text = list.getAdapter().getItem(row).toString();
        shadowOf(list).performItemClick(row);
        return text;
    }

    private void clickFont(Activity activity, int index) {
        ListView fonts = (ListView) activity.findViewById(R.id.font_listview);
        // The row view comes straight from the adapter with no recycled view and is clicked
        // itself, so this relies on the row's own click listener rather than the ListView's item
        // click.
        fonts.getAdapter().getView(index, null, fonts).performClick();
    }

    /** Text from the dialog or the lists, a font and a colour; Done hands the text bitmap over. */
    @Test
    public void newText() {
        // The mode is static, so it has to be set before the activity is built.
        InstaCollage.editMode = 0;
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // With no text entered yet, a font click is refused with this toast, including the tabs
        // around the words.
        clickFont(activity, 3);
        assertEquals("\tEnter Text\t", ShadowToast.getTextOfLatestToast());
        enterText(activity, "Hi");
        assertEquals("Hi", TextActivity.previewText.getText().toString());
        // Empty input leaves the previous preview text in place.
        enterText(activity, "");
        assertEquals("Hi", TextActivity.previewText.getText().toString());
        assertEquals("Happy Birthday", pickFromList(activity, R.id.frequently, 2));
        assertEquals("Happy Birthday", TextActivity.previewText.getText().toString());
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Row 0 of the date list is today's date as dd/MM/yyyy; picking any row also hides the
        // list panel, as the next assertion checks.
        assertEquals(today, pickFromList(activity, R.id.date, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.textlist_rl).getVisibility());
        // Now that there is text, the same font click is accepted and stored as fontIndex 3.
        clickFont(activity, 3);
        assertEquals(3, TextActivity.fontIndex);
        shadowOf(activity).clickMenuItem(R.id.colorpicker);
        // The colour dialog's content holds the swatch groups; the first swatch of the second
        // group is the one the following assertion expects to give Color.RED.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Color.RED, TextActivity.previewText.getCurrentTextColor());
        // In new-text mode Done sets RESULT_OK, leaves the rendered text in
        // InstaCollage.addTextBitmap and keeps the last text and colour in statics.
        shadowOf(activity).clickMenuItem(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(InstaCollage.addTextBitmap);
        assertEquals(today, TextActivity.initialText);
        assertEquals(Color.RED, TextActivity.selectedColor);
        // A fresh activity starts again from font 0 even though fontIndex is static.
        Robolectric.buildActivity(TextActivity.class).setup();
        assertEquals(0, TextActivity.fontIndex);
    }

    /** Editing starts from the item's text, colour and font; back puts the item back. */
    @Test
    public void editText() {
        InstaCollage.editMode = 1;
        // Editing needs the items list, the main layout and the item being edited, because backing
        // out puts editingText back into both.
        InstaCollage.items = new ArrayList<View>();
        InstaCollage.mainLayout = new RelativeLayout(RuntimeEnvironment.getApplication());
        InstaCollage.editingText = new CollageItemView(RuntimeEnvironment.getApplication(), CollageItemView.ItemType.TEXT);
        // The extras "text", "color" and "font" seed the editor's preview and font choice.
        Intent intent = new Intent().putExtra("text", "Old").putExtra("color", Color.GREEN).putExtra("font", 5);
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        assertEquals("Old", TextActivity.previewText.getText().toString());
        assertEquals(Color.GREEN, TextActivity.previewText.getCurrentTextColor());
        assertEquals(5, TextActivity.fontIndex);
        shadowOf(activity).clickMenuItem(R.id.done);
        // In edit mode the result goes to editTextBitmap instead of addTextBitmap.
        assertNotNull(InstaCollage.editTextBitmap);
        // A second editor with the same intent checks the back path on its own.
        TextActivity again = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        backTwice(again, InstaCollage.items);
        assertSame(InstaCollage.editingText, InstaCollage.items.get(0));
        assertSame(InstaCollage.mainLayout, InstaCollage.editingText.getParent());
    }

    /** The blur editor: its fields and SquareBlurActivity's hold the choice and result. */
    @Test
    public void blurText() {
        // textEditFlag plays the role of editMode for the blur editor, and its Done result lands
        // in SquareBlurActivity.pendingBitmap.
        SquareBlurActivity.textEditFlag = 0;
        TextBlurActivity activity = Robolectric.buildActivity(TextBlurActivity.class).setup().get();
        // Setting the preview directly skips the dialog, so the font click that follows is
        // accepted.
        TextBlurActivity.previewText.setText("Blur");
        clickFont(activity, 4);
        assertEquals(4, TextBlurActivity.fontIndex);
        shadowOf(activity).clickMenuItem(R.id.done);
        assertNotNull(SquareBlurActivity.pendingBitmap);
        assertEquals("Blur", TextBlurActivity.initialText);
        Robolectric.buildActivity(TextBlurActivity.class).setup();
        assertEquals(0, TextBlurActivity.fontIndex);

        SquareBlurActivity.textEditFlag = 1;
        // Same setup as editText, but on SquareBlurActivity's statics: backing out puts
        // editingText into stickerViews and onto editorLayout.
        SquareBlurActivity.stickerViews = new ArrayList<View>();
        SquareBlurActivity.editorLayout = new RelativeLayout(RuntimeEnvironment.getApplication());
        SquareBlurActivity.editingText = new CollageItemView(RuntimeEnvironment.getApplication(), CollageItemView.ItemType.TEXT);
        Intent intent = new Intent().putExtra("text", "Old").putExtra("color", Color.GREEN).putExtra("font", 2);
        TextBlurActivity editor = Robolectric.buildActivity(TextBlurActivity.class, intent).setup().get();
        assertEquals("Old", TextBlurActivity.previewText.getText().toString());
        assertEquals(2, TextBlurActivity.fontIndex);
        backTwice(editor, SquareBlurActivity.stickerViews);
        assertSame(SquareBlurActivity.editingText, SquareBlurActivity.stickerViews.get(0));
        assertSame(SquareBlurActivity.editorLayout, SquareBlurActivity.editingText.getParent());
    }
}
