/*
 * Full-screen pager over the image files whose paths arrive in the launching intent, with buttons
 * to share or delete the page on screen. onCreate copies the "images" list, opens at the "current"
 * index and wires each button; the page listener keeps currentPage in step with swipes, so every
 * share and delete acts on the file at currentPage. The inner pager adapter holds the same list as
 * the activity and reads its page count from the activity's imageCount field, which each adapter
 * constructor sets. Deleting a file removes it from that list and installs a fresh adapter. Back
 * and up navigation both start MultiPhotoSelectActivity.
 */
package com.fenvetia.android.instacollage.ImageUtility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvetia.android.instacollage.R;
import com.fenvetia.android.squareblur.CropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ViewerImage extends AppCompatActivity {

	public static final String TAG = ViewerImage.class.getSimpleName();
	private ImageView whatsappButton, instagramButton, moreButton, deleteButton;
	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	/**
	 * Owned by the activity and passed by reference to the pager adapter, so removals show in
	 * both.
	 */
	ArrayList<String> imagePaths = null;
	int currentPage = 0;
	/**
	 * Written only by ImagePagerAdapter's constructor and returned by its getCount.
	 */
	private int imageCount = 0;
	private String shareText;
	/**
	 * Asks before deleting; No only closes the dialog, Yes removes the file at currentPage from
	 * storage.
	 */
	private void showDeleteConfirmation() {
		new AlertDialog.Builder(this)
				.setTitle("Confirm Delete")
				.setMessage("Are you sure to delete the file?")
				.setCancelable(true)
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								File file = new File(imagePaths.get(currentPage));
								// File.delete returns false rather than throwing when the file
								// cannot be removed, and the list is then left unchanged.
								boolean deleted = file.delete();
								if (deleted) {
									Toast.makeText(ViewerImage.this,
											"Image delete successfully.",
											Toast.LENGTH_LONG).show();
									imagePaths.remove(currentPage);
									// A new adapter is built so its constructor recounts
									// imageCount from the shortened list; notifying the old
									// adapter alone would keep the stale count. With no images
									// left the pager shows nothing.
									pagerAdapter = new ImagePagerAdapter(
											ViewerImage.this, imagePaths);
									pagerAdapter.notifyDataSetChanged();
									viewPager.setAdapter(pagerAdapter);
									if (imagePaths.size() == 0) {
										Toast.makeText(
														getBaseContext(),
														"Not image found, so add image or back to previous page.",
														Toast.LENGTH_LONG)
												.show();
										// No page is left to share or delete.
										for (View button : new View[] { whatsappButton, instagramButton, moreButton, deleteButton }) {
											button.setEnabled(false);
										}
									} else {
										// currentPage may equal the new size when the last page
										// was deleted: it moves to the page now last.
										currentPage = Math.min(currentPage, imagePaths.size() - 1);
										viewPager.setCurrentItem(currentPage);
									}
								} else {
									Toast.makeText(ViewerImage.this,
											"Sorry, Image delete fails.",
											Toast.LENGTH_LONG).show();
								}
							}
						}).create().show();
	}

	/**
	 * Sends the current image plus shareText straight to one app chosen by package name. If no
	 * activity takes the intent, it shows a toast and opens the app's store page through the
	 * market scheme, then through the web store page when nothing handles that scheme.
	 */
	private void shareToWhatsApp() {
		Intent whatsappIntent = new Intent();
		whatsappIntent.setAction(Intent.ACTION_SEND);
		whatsappIntent.setPackage("com.whatsapp");
		whatsappIntent.setType("image/*");
		whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		whatsappIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(imagePaths.get(currentPage) + "")));
		// The stream is a file Uri built from the stored path; the read-permission flag goes along
		// with it.
		whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(whatsappIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"Whatsapp have not been installed.", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=com.whatsapp"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
			}
		}
	}

	/**
	 * Instagram is detected through its launch intent; when it is absent the store page opens
	 * instead, in the browser when no store app is installed.
	 */
	private void shareToInstagram() {
		PackageManager pm = getPackageManager();
	    // A non-null launch intent means the package is installed; the intent itself serves only
	    // as that test.
	    Intent shareIntent = pm.getLaunchIntentForPackage("com.instagram.android");
	    if (shareIntent != null)
	    {
	    	Uri uri = Uri.parse("http://instagram.com/_u/sampleprofile");
	        Intent Instagram = new Intent(Intent.ACTION_SEND,uri);
	        Instagram.setPackage("com.instagram.android");
	        Instagram.setType("image/jpeg");
	        // Only the image stream is attached here; shareText is not sent to this app.
	        Instagram.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(currentPage) + "")));
	        startActivity(Instagram);
	    } else {
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	intent.setData(Uri.parse("market://details?id=com.instagram.android"));
	    	try {
	    		startActivity(intent);
	    	} catch (ActivityNotFoundException e) {
	    		startActivity(new Intent(Intent.ACTION_VIEW,
	    				Uri.parse("http://play.google.com/store/apps/details?id=com.instagram.android")));
	    	}
	    }
		
	}

	/**
	 * Lets the user pick any app that accepts a sent image through the system chooser; unlike the
	 * direct shares it adds no text.
	 */
	public void shareImage() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		Uri imageUri = Uri.fromFile(new File(imagePaths.get(currentPage) + ""));
		shareIntent.setType("image/jpg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		startActivity(Intent.createChooser(shareIntent, "Share image using"));
	}

	@Override
	public void onBackPressed() {
		// super normally finishes this activity, and the selection screen is then started anew.
		super.onBackPressed();
		Intent backToMainMenu = new Intent(ViewerImage.this,
				MultiPhotoSelectActivity.class);
		startActivity(backToMainMenu);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewer_image);
		// Show the up button in the action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Text to be shared when sharing to the social apps
	    shareText =  "Created with the App " + getResources().getString(R.string.app_name) + ". You can get it from " + "https://play.google.com/store/apps/details?id=" + getPackageName();
		// The intent must carry an "images" string list, since addAll throws NullPointerException
		// on null. Copying into a new list lets deletion edit it without touching the intent's
		// extras.
		imagePaths = new ArrayList<String>();
		imagePaths.addAll(getIntent().getStringArrayListExtra("images"));
		// Without a "current" extra the pager opens at the first image.
		currentPage = getIntent().getIntExtra("current", 0);
		pagerAdapter = new ImagePagerAdapter(this, imagePaths);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// setCurrentItem comes after setAdapter, since the pager needs its count to move to the
		// index.
		viewPager.setCurrentItem(currentPage);
		
		whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
		whatsappButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToWhatsApp();
			}
		});
		instagramButton = (ImageView) findViewById(R.id.btn_instagram);
		instagramButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToInstagram();
			}
		});
		moreButton = (ImageView) findViewById(R.id.btn_more);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareImage();
			}
		});
		deleteButton = (ImageView) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteConfirmation();
			}
		});

		// Only onPageSelected does work: it records the settled page that the share and delete
		// actions read.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Requests a banner ad for the adview in the layout with a default request.
		AdView mAdView = (AdView) findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Pages are plain ImageViews built on demand; the view itself is the page key, which is why
	 * isViewFromObject compares by identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<String> paths;
		private Context context;

		public ImagePagerAdapter(Context context, ArrayList<String> paths) {
			this.paths = paths;
			this.context = context;
			// Sets the activity's imageCount, so the newest adapter decides the count that
			// getCount returns.
			imageCount = paths.size();
		}

		public View createPageView(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			// CENTER shows the decoded bitmap at its own size, centered, without scaling it up.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Decodes the file on each page creation, halved while it stays at least the screen's
			// longer side; an unreadable file leaves the view blank.
			int screen = Math.max(context.getResources().getDisplayMetrics().widthPixels,
					context.getResources().getDisplayMetrics().heightPixels);
			Bitmap bitmap = null;
			try {
				bitmap = CropActivity.decodeUri(context, Uri.fromFile(new File(paths.get(position))), screen);
			} catch (IOException e) {
			}
			imageView.setImageBitmap(bitmap);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// Removes a page view the pager has dropped from the pages it keeps around the current
			// item.
			container.removeView((View) view);
		}

		@Override
		public int getCount() {
			return imageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Any item other than home falls through to the default handling.
		default:
			break;
		case android.R.id.home:
			Intent backToMainMenu = new Intent(ViewerImage.this,
					MultiPhotoSelectActivity.class);
			startActivity(backToMainMenu);
			// finish removes the viewer after the selection screen is started, as pressing back
			// does.
			this.finish();
			return true;
		}
		return (super.onOptionsItemSelected(item));
	}
	
}
