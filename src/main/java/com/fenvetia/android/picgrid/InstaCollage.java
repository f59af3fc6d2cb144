/*
 * Builds a square photo collage. Photos, text and stickers become CollageItemView layers on
 * mainLayout, a pattern, color or gallery image fills mainLayout's background, and a frame
 * drawable fills canvasLayout's background. New photos and texts come back from other activities
 * (gallery chooser, PhotoEditor, TextActivity), and onActivityResult routes each request code into
 * addPhotoItem or addTextItem. The items list, selectedItem and several static fields hold the
 * shared editing state, and initViews must run before anything touches them. Saving copies the
 * square canvas, writes it as a JPEG on a background thread and opens NewShareActivity, after an
 * interstitial ad closes when one is loaded.
 */
package com.fenvetia.android.picgrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetia.android.instacollage.ImageUtility.NewShareActivity;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.picgrid.views.CollageItemView;
import com.fenvetia.android.picgrid.views.ColorPickerDialog;
import com.fenvetia.android.picgrid.views.EditableView;
import com.fenvetia.android.stickers.StickerResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InstaCollage extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Set to 0 when a new text is started from the toolbar and to 1 when an existing text item is
	 * sent back to TextActivity for editing.
	 */
	public static int editMode;
	public static int bgColor;
	/**
	 * Parent of every collage item view and holder of the main background; assigned in initViews.
	 */
	static public RelativeLayout mainLayout = null;
	/**
	 * Stacking list of added items. Each add method appends here, each delete removes, and
	 * bring-to-front moves an item to the end. It is created in initViews, so nothing can be added
	 * before that runs.
	 */
	public static ArrayList<View> items;
	public static Activity instance;
	/**
	 * Read when the new-text request returns; a null value means no text item is added.
	 */
	public static Bitmap addTextBitmap = null;
	public static Bitmap editTextBitmap = null;
	/**
	 * Holds the text item handed to TextActivity for editing, which is removed from the layout and
	 * the list at that moment; editingPhoto does the same for photos sent to PhotoEditor.
	 */
	public static CollageItemView editingText = null;
	public static int photoEditFlag =0;
	public static CollageItemView editingPhoto = null;

	/**
	 * Starts as frameSource in onCreate and is replaced by the decoded image in the frame-pick
	 * result branch.
	 */
	static Bitmap frameBitmap = null;

	private int screenWidth;
	private int screenHeight;
	private RelativeLayout.LayoutParams canvasParams;
	private EditableView editableView;
	/**
	 * The one item in edit state; selectItem and the listeners' onSelected switch it off on the
	 * old item before switching it on for the new one.
	 */
	private CollageItemView selectedItem;
	private RelativeLayout bgLayout;
	public static int textEditFlag;
	private File savedFile;
	private RelativeLayout canvasLayout = null;
	private LinearLayout mainControls;
	private Uri pickedUri;
	private RelativeLayout bgChangerLayout;
	private RelativeLayout frameChangerLayout;
	private RelativeLayout stickerLayout;
	private Bitmap pendingBitmap;
	/**
	 * Screen width in pixels, sent to PhotoEditor as the "picresolution" extra.
	 */
	public int picResolution;
	String photoPath;
	Bitmap scaledBitmap;
	/**
	 * EXIF rotation in degrees, set just before decodeScaledBitmap, which applies it.
	 */
	public float rotation;
	Bitmap frameSource;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before the content view is set, since Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scrapbook_one);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		picResolution = getResources().getDisplayMetrics().widthPixels;
		bindFrameLayouts();
		instance = this;
		initViews();
		AdView mAdView = (AdView) findViewById(R.id.adview);
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		mAdView.loadAd(adRequest);
		// Kept for its size: the frame-pick branch scales the picked image to frameSource's width
		// and height.
		frameSource = BitmapFactory.decodeResource(getResources(), R.drawable.velframes1);
		frameBitmap = frameSource;

	}

	/**
	 * Converts density-independent pixels to device pixels, for example 50 dp at density 2.0 gives
	 * 100 px; callers cast the result to int, dropping any fraction.
	 */
	private float dpToPx(float dp) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}

	/**
	 * Only the three rotate tags map to angles. A missing tag, a mirrored orientation or an
	 * unreadable file (the IOException is printed) all give 0.
	 */
	private float getExifRotation(String imgPath){
		float rotation = 0.0f;
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION ,
					ExifInterface.ORIENTATION_NORMAL);
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
				rotation = 90f;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
				rotation = 180f;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
				rotation = 270f;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotation;
	}

	/**
	 * Decodes photoPath in two passes: bounds only, then the pixels at a power-of-two sample size,
	 * and then scales and rotates the result to the w by h target. It returns null if the file
	 * can't be opened for the bounds pass.
	 */
	private Bitmap decodeScaledBitmap(int w,int h){
		BitmapFactory.Options o = new BitmapFactory.Options();
		int iw;
		int ih;
		try{
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(photoPath), null, o);
			iw = o.outWidth;
			ih = o.outHeight;
		} catch (FileNotFoundException e) {
			return null;
		}
		int scale = 1;
		int desiredWidth = w;
		int desiredHeight = h;
		float sx,sy;
		// Halves while half the width is still wider than the target, so the sampled width stays
		// at or above w. For a 4000x3000 image and w = 1000, one halving gives 2000x1500 and scale
		// 2; at 2000 the next half (1000) is not greater, so the loop stops. Only width decides
		// the sample size.
		while(true){
			if(iw/2 > desiredWidth){
				iw /=2;
				ih /=2;
				scale *= 2;
			}else{
				break;
			}
		}

		// The two factors are independent, so the image is stretched to exactly w by h. In the
		// example sx = 1000/2000 = 0.5 and sy = 1000/1500 ≈ 0.667 when h = 1000.
		sx = (float) desiredWidth/ (float) iw;
		sy = (float) desiredHeight/(float) ih;

		o.inJustDecodeBounds = false;
		o.inDither = false;
		o.inSampleSize = scale;
		// The decoder is not allowed to rescale for screen density, so the matrix alone sets the
		// final size.
		o.inScaled = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;

		try{
			Bitmap rotatedBitmap = BitmapFactory.decodeStream(new FileInputStream(photoPath), null, o);
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			// Rotation is applied after scaling, so a 90 or 270 degree photo comes out h wide and
			// w high.
			matrix.postRotate(rotation);
			scaledBitmap = Bitmap.createBitmap(rotatedBitmap , 0 ,0, rotatedBitmap.getWidth(),rotatedBitmap.getHeight(),matrix,true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return scaledBitmap;
	}

	/**
	 * Adds a photo layer that fills mainLayout. The source URI is stored on the item so an edit
	 * can reopen it in PhotoEditor.
	 */
	private void addPhotoItem(Bitmap bitmap,Uri uri){
		final CollageItemView item = new CollageItemView(this, CollageItemView.ItemType.PHOTO);
		item.setBitmap(bitmap);
		item.setUri(uri);
		item.setOperationListener(new CollageItemView.OperationListener() {
			// One builder per item listener, reused for every delete request on that item; the
			// message and buttons are set again on each request.
			AlertDialog.Builder builder = new AlertDialog.Builder(InstaCollage.this);
			@Override
			public void onDeleteRequested() {
				builder.setMessage("Do you want to delete ?").setNegativeButton("No",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog , int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removing from both the list and the layout keeps the two in step.
						items.remove(item);
						mainLayout.removeView(item);
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}

			@Override
			public void onEditRequested(CollageItemView collageItemView) {
				// The item leaves the collage before PhotoEditor opens. Its edited result returns
				// under request code 160 and is added as a new photo item.
				items.remove(collageItemView);
				mainLayout.removeView(collageItemView);
				photoEditFlag = 1;
				editingPhoto =  collageItemView;
				if(selectedItem.getImageType() == CollageItemView.ItemType.PHOTO){
					String[] toolTitles = {"CROP", "ORIENTATION", "EFFECTS" , "BORDER", "VIGNETTE" , "HDR","ADJUST" ,"Stickers","RESET"};
					Intent i = new Intent(InstaCollage.this, PhotoEditor.class);
					i.setData(collageItemView.getUri());
					i.putExtra("picresolution", picResolution);
					i.putExtra("editor_mode", "grid");
					i.putExtra("tool_title",toolTitles);
					startActivityForResult(i, 160);
				}
			}

			@Override
			public void onSelected(CollageItemView collageItemView) {
				if (editableView != null) {
					editableView.setInEdit(false);
				}
				// selectedItem is not null here, because each add method calls selectItem on its
				// new item before that item's listener can fire, and nothing resets the field to
				// null.
				selectedItem.setInEdit(false);
				selectedItem = collageItemView;
				selectedItem.setInEdit(true);
			}

			@Override
			public void onBringToFront(CollageItemView collageItemView) {
				// Moves the item to the end of items, for example [A, B, C] with B becomes [A, C,
				// B]. An item that is already last is left in place.
				final int currentIndex = items.indexOf(collageItemView);
				if (currentIndex != items.size() - 1) {
					View view = items.remove(currentIndex);
					items.add(items.size(), view);
				}
			}
		});
		// Added as the last child, so the new item is drawn above all earlier ones, and then
		// selected.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((RelativeLayout) mainLayout).addView(item, layoutParams);
		items.add(item);
		selectItem(item);
	}

	/**
	 * Stores the text, color and font on the item so an edit can send the same values back to
	 * TextActivity.
	 */
	private void addTextItem(Bitmap bitmap, String text, int color,int fontIndex) {

			final CollageItemView item = new CollageItemView(this, CollageItemView.ItemType.TEXT);
			item.setTextValue(text);
			item.setTextColor(color);
			item.setFontIndex(fontIndex);
			item.setBitmap(bitmap);
			item.setOperationListener(new CollageItemView.OperationListener() {
				AlertDialog.Builder builder = new AlertDialog.Builder(InstaCollage.this);
				@Override
				public void onDeleteRequested() {
					builder.setMessage("Do you want to delete ?").setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog , int id) {
							dialog.dismiss();
						}
					}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							items.remove(item);
							mainLayout.removeView(item);
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				@Override
				public void onEditRequested(CollageItemView collageItemView) {
					items.remove(collageItemView);
					mainLayout.removeView(collageItemView);
					editMode = 1;
					textEditFlag = 1;
					// The current text, color and font go to TextActivity as extras. The result
					// comes back under editTextRequestCode and is added as a new text item.
					String string = collageItemView.getTextValue().toString();
					int color = collageItemView.getTextColor();
					int font = collageItemView.getFontIndex();
					editingText = collageItemView;
					Intent i = new Intent(InstaCollage.this, TextActivity.class);
					i.putExtra("text", string);
					i.putExtra("color",color);
					i.putExtra("font",font);
					startActivityForResult(i, editTextRequestCode);
				}

				@Override
				public void onSelected(CollageItemView collageItemView) {
					if (editableView != null) {
						editableView.setInEdit(false);
					}
					selectedItem.setInEdit(false);
					selectedItem = collageItemView;
					selectedItem.setInEdit(true);
				}
				@Override
				public void onBringToFront(CollageItemView collageItemView) {
					final int currentIndex = items.indexOf(collageItemView);
					if (currentIndex != items.size() - 1) {
						View view = items.remove(currentIndex);
						items.add(items.size(), view);
					}
				}
			});
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			((RelativeLayout) mainLayout).addView(item, layoutParams);
			items.add(item);
			selectItem(item);
	}

	/**
	 * Clears edit state on the previous selection, and on editableView when it exists, before
	 * marking the new item, so at most one item shows edit state.
	 */
	private void selectItem(CollageItemView item) {
		if (selectedItem != null) {
			selectedItem.setInEdit(false);
		}
		if (editableView != null) {
			editableView.setInEdit(false);
		}
		selectedItem = item;
		selectedItem.setInEdit(true);
	}

	/**
	 * Stickers carry only a bitmap, with no URI, text or font, so an edit request just shows an
	 * alert.
	 */
	private void addStickerItem(Bitmap bitmap){
		final CollageItemView item = new CollageItemView(this, CollageItemView.ItemType.STICKER);
		item.setBitmap(bitmap);
		item.setOperationListener(new CollageItemView.OperationListener() {

			AlertDialog.Builder builder = new AlertDialog.Builder(InstaCollage.this);

			@Override
			public void onDeleteRequested() {
				builder.setMessage("Do you want to delete ?").setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						items.remove(item);
						mainLayout.removeView(item);
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			@Override
			public void onEditRequested(CollageItemView collageItemView) {
				showAlert("Sorry,you can't edit sticker");
			}


			@Override
			public void onSelected(CollageItemView collageItemView) {
				if (editableView != null) {
					editableView.setInEdit(false);
				}
				selectedItem.setInEdit(false);
				selectedItem = collageItemView;
				selectedItem.setInEdit(true);
			}

			@Override
			public void onBringToFront(CollageItemView collageItemView) {
				final int currentIndex = items.indexOf(collageItemView);
				if (currentIndex != items.size() - 1) {
					View view = items.remove(currentIndex);
					items.add(items.size(), view);
				}
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((RelativeLayout) mainLayout).addView(item, layoutParams);
		items.add(item);
		selectItem(item);
	}

	private void showAlert(String message){
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("Alert!").setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Frame drawables go on canvasLayout, which is separate from mainLayout's background. The
	 * version checks pick the themed getDrawable from API 21 and setBackground from API 16.
	 */
	private void setCanvasBackground(int drawableID){
		Drawable background;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			background = getResources().getDrawable(drawableID, getTheme());
		}else{
			background = getResources().getDrawable(drawableID);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			canvasLayout.setBackground(background);
		} else {
			canvasLayout.setBackgroundDrawable(background);
		}
	}



	/**
	 * The file name has one-second resolution, so two saves within the same second write to the
	 * same file. savedFile is set before writing and back to null on a write error, so it names
	 * only a written file.
	 */
	private void saveBitmapToFile(Bitmap bitmap){
		String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
		String dateToStr = timeStamp.toString();
		String CollageName = "velinstac" + dateToStr +".jpg";
		// The file goes in a folder under the external storage root, and the folder is created
		// first if it is missing.
		String path = Environment.getExternalStorageDirectory().toString();
		OutputStream fOut = null;
		File file = new File(path+ File.separator +"/velinstac", CollageName);
		File dir = new File(path+File.separator+"/velinstac");

		if(!dir.exists()){
			dir.mkdirs();
		}
		savedFile = file;
		try {
			fOut = new FileOutputStream(file);
			// Written as JPEG at quality 90; the stream is flushed and closed inside the try, so
			// any error leaves savedFile null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			savedFile = null;
		} catch (IOException e) {
			savedFile = null;
		}

	}

	/**
	 * Same version guards as setCanvasBackground, but the drawable becomes mainLayout's
	 * background, behind the items.
	 */
	private void setMainBackground(int bgID){
		Drawable background;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			background = getResources().getDrawable(bgID, getTheme());
		}else{
			background = getResources().getDrawable(bgID);
		}
		if (Build.VERSION.SDK_INT >= 16){
			mainLayout.setBackground(background);
		}else{
			mainLayout.setBackgroundDrawable(background);
		}
	}

	private final int maxDimension = 500;
	public final int textRequestCode = 15;
	public final int editTextRequestCode = 40;

	private final int galleryRequestCode = 100;
	/**
	 * Index-aligned with bgIds: a tap on the view with bgIds[i] uses bgDrawables[i]. Entries 0 and
	 * 1 are picker icons and are shown as thumbnails only.
	 */
	private final int[] bgDrawables ={
			R.drawable.ic_color_lens_white_36dp,
			R.drawable.ic_image_album_white_36dp,
			R.drawable.velbkndimg1,
			R.drawable.velbkndimg2,
			R.drawable.velbkndimg3,
			R.drawable.velbkndimg4,
			R.drawable.velbkndimg5,
			R.drawable.velbkndimg6,
			R.drawable.velbkndimg7,
			R.drawable.velbkndimg8,
			R.drawable.velbkndimg9,
			R.drawable.velbkndimg10,
			R.drawable.velbkndimg11,
			R.drawable.velbkndimg12,
			R.drawable.velbkndimg13,
			R.drawable.velbkndimg14,
			R.drawable.velbkndimg15
	};

	/**
	 * Used both as the thumbnail view ids and as the lookup table in onClick, so its order and
	 * length must match bgDrawables.
	 */
	private final int[] bgIds = {

			R.drawable.ic_color_lens_white_36dp,
			R.drawable.ic_image_album_white_36dp,
			R.id.bgpattern1,
			R.id.bgpattern2,
			R.id.bgpattern3,
			R.id.bgpattern4,
			R.id.bgpattern5,
			R.id.bgpattern6,
			R.id.bgpattern7,
			R.id.bgpattern8,
			R.id.bgpattern9,
			R.id.bgpattern10,
			R.id.bgpattern11,
			R.id.bgpattern12,
			R.id.bgpattern13,
			R.id.bgpattern14,
			R.id.bgpattern15

	};

	/**
	 * Fifteen frame drawables, matched by index to the fifteen view ids in frameIds.
	 */
	private final int[] frameDrawables = {
			R.drawable.velframes1,
			R.drawable.velframes2,
			R.drawable.velframes3,
			R.drawable.velframes4,
			R.drawable.velframes5,
			R.drawable.velframes6,
			R.drawable.velframes7,
			R.drawable.velframes8,
			R.drawable.velframes9,
			R.drawable.velframes10,
			R.drawable.velframes11,
			R.drawable.velframes12,
			R.drawable.velframes13,
			R.drawable.velframes14,
			R.drawable.velframes15
	};

	private final int[] frameIds = {

			R.id.framepattern1,
			R.id.framepattern2,
			R.id.framepattern3,
			R.id.framepattern4,
			R.id.framepattern5,
			R.id.framepattern6,
			R.id.framepattern7,
			R.id.framepattern8,
			R.id.framepattern9,
			R.id.framepattern10,
			R.id.framepattern11,
			R.id.framepattern12,
			R.id.framepattern13,
			R.id.framepattern14,
			R.id.framepattern15

	};

	private LinearLayout stickerBar;
	private LinearLayout bgBar;
	private LinearLayout frameBar;

	/**
	 * Finds the three option panels that the toolbar handlers and the back handlers show and hide.
	 */
	private void bindFrameLayouts(){
		frameChangerLayout = (RelativeLayout)findViewById(R.id.framechanger_layout);
		bgChangerLayout = (RelativeLayout)findViewById(R.id.bgchanger_layout);
		stickerLayout = (RelativeLayout)findViewById(R.id.sticker_layout);

	}

	Button addTextButton = null;
	Button frameButton = null;
	Button addPicButton = null;
	Button addStickerButton = null;
	Button changeBgButton = null;
	private InterstitialAd interstitialAd;
	/**
	 * Wires the toolbar, finds the layouts, sizes the canvas, creates the items list, preloads the
	 * interstitial and fills the three thumbnail bars.
	 */
	private void initViews() {
		mainControls = (LinearLayout)findViewById(R.id.mainctlr);

		addTextButton = (Button)findViewById(R.id.addtext);
		frameButton = (Button)findViewById(R.id.framebtn);
		addPicButton = (Button)findViewById(R.id.addpic);
		addStickerButton = (Button)findViewById(R.id.addsticker);
		changeBgButton = (Button)findViewById(R.id.changebg);
		addTextButton.setOnClickListener(toolbarClickListener);
		frameButton.setOnClickListener(toolbarClickListener);
		addPicButton.setOnClickListener(toolbarClickListener);
		addStickerButton.setOnClickListener(toolbarClickListener);
		changeBgButton.setOnClickListener(toolbarClickListener);

		mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		canvasLayout = (RelativeLayout) findViewById(R.id.canvaslayout);
		stickerBar = (LinearLayout)findViewById(R.id.sticker);
		bgBar = (LinearLayout)findViewById(R.id.bgchanger);
		frameBar = (LinearLayout)findViewById(R.id.framechanger);
		bgLayout = (RelativeLayout)findViewById(R.id.flbglayout);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		// The canvas is made square with the screen width as its side, for example 1080x1920 gives
		// a 1080x1080 canvas.
		canvasParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
		canvasParams.height = screenWidth;
		canvasParams.width = screenWidth;
		bgLayout.setLayoutParams(canvasParams);
		mainLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.velbkndimg1));
		items = new ArrayList<View>();
		// The frame button starts highlighted, in the same color the toolbar uses for the active
		// tool.
		frameButton.setTextColor(Color.parseColor("#00BFFF"));
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		// Loaded early so that saveCollage can show the ad when it is ready.
		interstitialAd.loadAd(adRequest);
		populateStickerBar();
		populateBackgroundBar();
		populateFrameBar();
	}

	/**
	 * One LayoutParams object is shared by every sticker thumbnail, so they all get the same 50 dp
	 * size and margin. StickerResources.drawableIds must have at least as many entries as viewIds.
	 */
	private void populateStickerBar() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)dpToPx(50),(int)dpToPx(50));
		for (int i = 0; i < StickerResources.viewIds.length; i++) {
			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),StickerResources.drawableIds[i]);
			ImageView imageView = new ImageView(this);

			params.leftMargin = 4;
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(bitmap);
			imageView.setId(StickerResources.viewIds[i]);
			imageView.setOnClickListener(this);
			stickerBar.addView(imageView);
		}
	}

	private void populateBackgroundBar() {
		for (int i = 0; i <= bgDrawables.length - 1 ; i++) {
			// Each resource is decoded at full size and then scaled, without filtering, to a 60 dp
			// square thumbnail.
			final Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), bgDrawables[i]),(int)dpToPx(60),(int)dpToPx(60),false);
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)dpToPx(60),(int)dpToPx(60));
			params.leftMargin = 4;
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(bitmap);
			imageView.setId(bgIds[i]);
			imageView.setOnClickListener(this);
			bgBar.addView(imageView);
		}
	}

	private void populateFrameBar(){
		for (int i = 0; i <= frameDrawables.length - 1 ; i++) {
			final Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), frameDrawables[i]),(int)dpToPx(60),(int)dpToPx(60),false);
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)dpToPx(60),(int)dpToPx(60));
			params.leftMargin = 4;
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(bitmap);
			imageView.setId(frameIds[i]);
			imageView.setOnClickListener(this);
			frameBar.addView(imageView);
		}
	}

	/**
	 * The tapped view's id is checked against the frame, sticker and background tables in turn; a
	 * match uses the same index into the paired drawable table.
	 */
	@Override
	public void onClick(View v) {

		for (int i = 0; i < frameIds.length; i++)  {
			if (frameIds[i] == v.getId())   {
				setCanvasBackground(frameDrawables[i]);
			}
		}

		for (int i = 0; i < StickerResources.viewIds.length; i++) {
			if (StickerResources.viewIds[i] == v.getId())   {
				// A fresh full-size bitmap is decoded on every tap, so each sticker item has its
				// own bitmap rather than sharing the thumbnail.
				final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),StickerResources.drawableIds[i]);
				addStickerItem(bitmap);
			}
		}

		for (int i = 0; i < bgIds.length; i++)   {
			if (bgIds[i] == v.getId())   {
				// The first two entries open the color picker and the image picker
				if (i == 0){
					showColorPicker();
				}else if(i ==1){
					openImagePicker();
				}else{
					// Entries from index 2 onward are patterns, set as mainLayout's background.
					setMainBackground(bgDrawables[i]);
				}
			}

		}
	}

	/**
	 * Opens at white. Each chosen color is stored in bgColor and replaces mainLayout's background;
	 * dismissing does nothing.
	 */
	private void showColorPicker() {
		ColorPickerDialog dialog = new ColorPickerDialog(this, Color.WHITE,
				new ColorPickerDialog.ColorListener() {
					@Override
					public void onColorSelected(int color) {
						bgColor = color;
						mainLayout.setBackgroundColor(color);
					}
				},
				new ColorPickerDialog.DismissListener() {
					@Override
					public void onDismiss() {

					}
				});
		dialog.show();
	}

	/**
	 * bgPickRequestCode tags the gallery pick whose image becomes the main background.
	 */
	private int bgPickRequestCode = 30;
	private int framePickRequestCode = 31;

	/**
	 * The panel methods hide the main controls and show exactly one panel; onVisibleASP shows the
	 * frame panel.
	 */
	public void onAddSticker() {
		mainControls.setVisibility(View.GONE);
		bgChangerLayout.setVisibility(View.GONE);
		frameChangerLayout.setVisibility(View.GONE);
		stickerLayout.setVisibility(View.VISIBLE);
	}

	public void onChangeBg() {
		mainControls.setVisibility(View.GONE);
		bgChangerLayout.setVisibility(View.VISIBLE);
		frameChangerLayout.setVisibility(View.GONE);
		stickerLayout.setVisibility(View.GONE);
	}

	public void onVisibleASP() {
		mainControls.setVisibility(View.GONE);
		frameChangerLayout.setVisibility(View.VISIBLE);
		bgChangerLayout.setVisibility(View.GONE);
		stickerLayout.setVisibility(View.GONE);
	}

	/**
	 * A visibility of 0 is View.VISIBLE. Only the first visible panel in frame, background,
	 * sticker order is closed, and unlike onBackPressed the toolbar colors are left as they are.
	 */
	public void onBack(View v) {
		if (frameChangerLayout.getVisibility() == 0) {
			frameChangerLayout.setVisibility(View.GONE);
			mainControls.setVisibility(View.VISIBLE);
		} else if (bgChangerLayout.getVisibility() == 0) {
			bgChangerLayout.setVisibility(View.GONE);
			mainControls.setVisibility(View.VISIBLE);
		} else if (stickerLayout.getVisibility() == 0) {
			stickerLayout.setVisibility(View.GONE);
			mainControls.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any image chosen here ends in the bgPickRequestCode branch of onActivityResult.
	 */
	private void openImagePicker() {

		Intent pick_img = new Intent(Intent.ACTION_GET_CONTENT);
		pick_img.setType("image/*");

		Intent chooser = Intent.createChooser(pick_img," Choose a Picture ");
		startActivityForResult(chooser, bgPickRequestCode);

	}

	/**
	 * Each case highlights the tapped button and sets the others to white before opening its panel
	 * or activity. Only the add-text case also colors addTextButton; onResume turns it white again
	 * on return.
	 */
	private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.addtext:
					// editMode 0 and the "grid" caller mark a new text, whose result arrives under
					// textRequestCode.
					editMode = 0;
					Intent i = new Intent(InstaCollage.this, TextActivity.class);
					i.putExtra("caller","grid");
					startActivityForResult(i, textRequestCode);
					addTextButton.setTextColor(Color.parseColor("#00BFFF"));
					frameButton.setTextColor(Color.WHITE);
					addPicButton.setTextColor(Color.WHITE);
					addStickerButton.setTextColor(Color.WHITE);
					changeBgButton.setTextColor(Color.WHITE);
					break;
				case R.id.framebtn:
					frameButton.setTextColor(Color.parseColor("#00BFFF"));
					addPicButton.setTextColor(Color.WHITE);
					addStickerButton.setTextColor(Color.WHITE);
					changeBgButton.setTextColor(Color.WHITE);
					onVisibleASP();
					break;
				case R.id.addpic:
					frameButton.setTextColor(Color.WHITE);
					addPicButton.setTextColor(Color.parseColor("#00BFFF"));
					addStickerButton.setTextColor(Color.WHITE);
					changeBgButton.setTextColor(Color.WHITE);
					onGallery();
					break;
				case R.id.addsticker:
					frameButton.setTextColor(Color.WHITE);
					addPicButton.setTextColor(Color.WHITE);
					addStickerButton.setTextColor(Color.parseColor("#00BFFF"));
					changeBgButton.setTextColor(Color.WHITE);
					onAddSticker();
					break;
				case R.id.changebg:
					frameButton.setTextColor(Color.WHITE);
					addPicButton.setTextColor(Color.WHITE);
					addStickerButton.setTextColor(Color.WHITE);
					changeBgButton.setTextColor(Color.parseColor("#00BFFF"));
					onChangeBg();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns the view's own drawing cache, not a copy, so it has to be copied before use;
	 * shareSavedCollage turns the cache off again.
	 */
	private Bitmap getCanvasBitmap(){
		bgLayout.setDrawingCacheEnabled(true);
		return bgLayout.getDrawingCache();
	}


	/**
	 * Raw AsyncTask: saveCollage passes new Void[0], which is why the cast to Void[] in
	 * doInBackground succeeds.
	 */
	class SaveAndShareTask extends AsyncTask {

		ProgressDialog progressDialog;
		Bitmap canvasBitmap;

		@Override
		protected void onPreExecute() {
			// The canvas is drawn and copied here on the UI thread; only the copy is written in
			// the background.
			canvasBitmap = Bitmap.createBitmap(getCanvasBitmap());
			progressDialog = new ProgressDialog(InstaCollage.this);
			progressDialog.setMessage("Please wait");
			progressDialog.show();
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return saveCanvas((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object s) {
			// The result is always null, so the cast to Void holds.
			shareSavedCollage((Void) s);

		}

		protected Void saveCanvas(Void... params) {
			saveBitmapToFile(canvasBitmap);
			return null;
		}

		protected void shareSavedCollage(Void result){
			bgLayout.setDrawingCacheEnabled(false);
			// A null savedFile means the write failed, so a message is shown and the share screen
			// is not opened.
			if (savedFile == null) {
				Toast.makeText(InstaCollage.this, "Can't save the collage", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				return;
			}
			String filepath = savedFile.getAbsolutePath();
			Intent i = new Intent(InstaCollage.this,NewShareActivity.class);
			// The absolute path of the written JPEG is passed under the "galaryImage" extra.
			i.putExtra("galaryImage", filepath);
			startActivity(i);
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	public void setPendingBitmap(Bitmap bitmap){
		pendingBitmap = bitmap;
	}

	/**
	 * When an ad is loaded, saving waits until it closes, and a new ad is then requested for the
	 * next save; otherwise the save starts at once.
	 */
	public void saveCollage() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					AdRequest.Builder builder = new AdRequest.Builder();
					AdRequest adRequest = builder.build();
					interstitialAd.loadAd(adRequest);
					new SaveAndShareTask().execute(new Void[0]);
				}
			});
		} else {
			new SaveAndShareTask().execute(new Void[0]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			addPicButton.setTextColor(Color.WHITE);
			if (requestCode == galleryRequestCode) {
				Uri selectedImage = data.getData();

				// A freshly picked image goes to PhotoEditor first, with the same tool list as the
				// edit path; its output returns under 2000.
				String tools[] = {"CROP", "ORIENTATION", "EFFECTS", "BORDER", "VIGNETTE", "HDR", "ADJUST", "Stickers", "RESET"};
				Intent i = new Intent(InstaCollage.this, PhotoEditor.class);
				i.setData(selectedImage);
				i.putExtra("picresolution", picResolution);
				i.putExtra("editor_mode", "grid");
				i.putExtra("tool_title",tools);
				startActivityForResult(i, 2000);

			} else if (requestCode == bgPickRequestCode) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.setMargins(0, 0, 10, 0);
				Uri imageUri = data.getData();
				try {
					// The picked image is loaded at full size and becomes mainLayout's background;
					// if it fails to load, the stack trace is printed and the background stays as
					// it was.
					Bitmap yourSelectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
					Drawable drawable = new BitmapDrawable(this.getResources(), yourSelectedImage);
					mainLayout.setBackground(drawable);
				}catch (FileNotFoundException e){
					e.printStackTrace();
				}catch (IOException e){
					e.printStackTrace();
				}
			}else if(requestCode == framePickRequestCode) {
				// Uses the pickedUri field rather than the result intent. The EXIF rotation is
				// read before decoding so decodeScaledBitmap can apply it.
				if (pickedUri != null) {
					photoPath = pickedUri.getPath();
					rotation = getExifRotation(photoPath);
					frameBitmap = decodeScaledBitmap(frameSource.getWidth(), frameSource.getHeight());
					setPendingBitmap(frameBitmap);
					mainLayout.setBackground(new BitmapDrawable(this.getResources(), frameBitmap));
				}
			}else if (requestCode == textRequestCode) {
				addTextButton.setTextColor(Color.WHITE);
				if (addTextBitmap != null) {
					// Text, color and font come from TextActivity's static fields; the bitmap is
					// the one it left in addTextBitmap.
					addTextItem(addTextBitmap, TextActivity.initialText, TextActivity.selectedColor, TextActivity.fontIndex);
				}
			}else if(requestCode == editTextRequestCode){
				addTextItem(editTextBitmap, TextActivity.initialText, TextActivity.selectedColor, TextActivity.fontIndex);
			}else if(requestCode == 2000){
				// The edited image is decoded from its content URI and added as a new photo item
				// with that URI. An IOException is ignored, so no item is added.
				Uri imageUri = data.getData();
				try {
					InputStream in = this.getContentResolver().openInputStream(imageUri);
					Bitmap yourSelectedImage = BitmapFactory.decodeStream(in);
					in.close();
					addPhotoItem(yourSelectedImage,imageUri);
				}catch (IOException e){

				}
			}else if(requestCode == 155){
				// Replaces the stored URI of the currently selected item; no bitmap is changed.
				selectedItem.setUri(data.getData());

			}else if (requestCode == 160){
				// Same decoding as the 2000 branch, for a photo item that was sent back to
				// PhotoEditor for editing.
				Uri imageUri = data.getData();
				try {
					InputStream in = this.getContentResolver().openInputStream(imageUri);
					Bitmap yourSelectedImage = BitmapFactory.decodeStream(in);
					in.close();
					addPhotoItem(yourSelectedImage,imageUri);
				}catch (IOException e){

				}
			}
		} else {
			addPicButton.setTextColor(Color.WHITE);
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity, menu);
		return true;
	}

	public void onGallery() {
		Intent pick_img = new Intent(Intent.ACTION_GET_CONTENT);
		pick_img.setType("image/*");
		Intent chooser = Intent.createChooser(pick_img," Choose a Picture ");
		startActivityForResult(chooser, galleryRequestCode);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();
		if (id == R.id.save) {
			// The selected item leaves edit state before the canvas is captured for saving.
			if (selectedItem != null) {
				selectedItem.setInEdit(false);
			}
			saveCollage();
		} else if (id == android.R.id.home) {
			finish();
		}else{
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onBackPressed() {
		// Closes the first open panel and resets its toolbar button. With no panel open, a
		// cancelable dialog offers only Yes, which finishes the activity.
		if (frameChangerLayout.getVisibility() == 0) {
			frameButton.setTextColor(Color.WHITE);
			frameChangerLayout.setVisibility(View.GONE);
			mainControls.setVisibility(View.VISIBLE);
		} else if (bgChangerLayout.getVisibility() == 0) {
			changeBgButton.setTextColor(Color.WHITE);
			bgChangerLayout.setVisibility(View.GONE);
			mainControls.setVisibility(View.VISIBLE);
		} else if (stickerLayout.getVisibility() == 0) {
			addStickerButton.setTextColor(Color.WHITE);
			stickerLayout.setVisibility(View.GONE);
			mainControls.setVisibility(View.VISIBLE);
		}else{
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setTitle("Confirm Exit?").setMessage("Your work is not saved. Do you want to exit?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).create().show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the add-text button back to white after returning from TextActivity, since none of
		// the other toolbar cases clears its highlight.
		addTextButton.setTextColor(Color.WHITE);
	}
}
