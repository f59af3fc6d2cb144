/*
 * Drives the home screen. Menu buttons start the collage, blur and multi-photo flows; each first
 * shows an interstitial ad when one is loaded and continues once it is closed. Social icons and
 * store buttons open outside profiles or Google Play. Each flow writes a code into the static
 * pendingAction before starting its screen (1 collage, 2 blur, 3 multi-photo), and the blur flow
 * passes the picked image to CropActivity through its static imageUri. A six-slot cross-promotion
 * panel is filled by AppsLoadTask: it fetches a JSON app list off the main thread into three
 * parallel lists, which the icon click listeners and its post-execute step read by index. onCreate
 * also requests a Facebook native ad, whose views are built only in its load callback, and logs
 * one Firebase analytics event.
 */
package com.fenvetia.android.instacollage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvetia.android.instacollage.ImageUtility.MultiPhotoSelectActivity;
import com.fenvetia.android.picgrid.InstaCollage;
import com.fenvetia.android.picgrid.NetworkUtils;
import com.fenvetia.android.squareblur.CropActivity;
import com.fenvetia.android.squareblur.FacebookActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends b.a.a.a.a_2 implements View.OnClickListener {

    //-----Analytics Object-----
    FirebaseAnalytics analytics;
    //-----Activity State Keepers----
    public static int pendingAction;
    /**
     * Public and static, and set to this instance in onCreate, so other classes can reach the
     * activity without being handed a Context.
     */
    public static Activity currentActivity;

    /**
     * Fetched by AppsLoadTask. The response must be an object holding a "velanapps" array whose
     * entries carry appName, iconPath and applink strings.
     */
    private static String appsJsonUrl = "http://apps.examplestudio.example/newapps.json";
    /**
     * Created and shown in AppsLoadTask.onPreExecute and dismissed in showAppList, so it is set
     * before it is read.
     */
    private ProgressDialog progressDialog;
    LinearLayout appsPanel1, appsPanel2;
    LinearLayout adContainer1, adContainer2;
    //========icons================
    private CircleImageView instagramButton, facebookButton, googlePlusButton, twitterButton;
    private ImageView expandArrow, collapseArrow;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private InterstitialAd interstitialAd;

    ImageView collageButton;
    ImageView blurButton;
    ImageView albumButton;
    ImageView moreAppsButton;
    ImageView rateUsButton;

    TextView appTitle1, appTitle2, appTitle3, appTitle4, appTitle5, appTitle6;

    int screenWidth = 0;


    //======global variables=======
    private String logTag = "remove";
    /**
     * Parallel lists appended in the same order by AppsLoadTask on its background thread, so index
     * i of each describes the same app. The promotion icon listeners and showAppList read them by
     * that index.
     */
    ArrayList<String> appNames = new ArrayList<>();
    ArrayList<String> appIconUrls = new ArrayList<>();
    ArrayList<String> appLinks = new ArrayList<>();

    //Icons
    private CircleImageView[] appIcons;
    private TextView[] appTitles;
    /**
     * Icon and title ids for the six promotion slots, paired by position. The loops in onCreate
     * read exactly six entries from each array.
     */
    private int[] appIconIds = {R.id.adv1, R.id.adv2, R.id.adv3, R.id.adv4, R.id.adv10, R.id.adv11};
    private int[] appTitleIds = {R.id.tt1, R.id.tt2, R.id.tt3, R.id.tt4, R.id.tt10, R.id.tt11};



    /**
     * Asks the PackageManager for activities that can handle the intent. Returns true only for a
     * non-null, non-empty list, which lets openInstagram pick the app or the web fallback before
     * startActivity could throw.
     */
    private static boolean isIntentResolvable(Intent intent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (activities == null || !(activities.size() > 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Creates the native ad from the id in resources, attaches the listener, then requests the ad.
     * Views are inflated only when onAdLoaded fires; onError is empty, so a failed load leaves the
     * layout's container as it is.
     */
    private void loadNativeAd() {
        // Create a native ad request
        nativeAd = new NativeAd(this, getResources().getString(R.string.fan_native_id));


        // Set a listener to get notified on changes or when the native ad is clicked.
        nativeAd.setAdListener(new AdListener() {


            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the one currently held in
                // nativeAd, such as one replaced by a later call to this method.
                if (ad != nativeAd) {
                    return;
                }

                // Inflate Native Ad into Container
                nativeAdContainer = (LinearLayout) findViewById(R.id.nativeadlayout);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                LayoutInflater.from(MainActivity.this);
// Inflate the Ad view and add it into the ad container.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.fbadslayout, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);

                // Set the Text.
                ImageView NativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView NativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                TextView NativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                MediaView NativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);

                TextView NativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                Button NativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                NativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                NativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAdTitle.setText(nativeAd.getAdTitle());
                NativeAdBody.setText(nativeAd.getAdBody());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, NativeAdIcon);

                NativeAdMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                if (adChoicesView == null) {
                    // Built once per activity instance. Index 0 places the AdChoices view first
                    // inside the ad layout.
                    adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                    nativeAdView.addView(adChoicesView, 0);
                }


                // Register the ad view to listen for clicks.
                nativeAd.registerViewForInteraction(nativeAdView);

            }


            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });

        // Request an ad

        nativeAd.loadAd();
    }

    private void openImagePicker() {
        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.setType("image/*");
        // Request code 150 routes the picked image back through onActivityResult to CropActivity.
        startActivityForResult(
                Intent.createChooser(imageIntent, " Choose a Picture "),
                150
        );
    }

    /**
     * setPackage limits the profile URI to the Instagram app. If no activity in that package
     * resolves it, the plain web profile URI opens in any viewer instead.
     */
    private void openInstagram() {

        Intent instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/examplestudio"));
        instaIntent.setPackage("com.instagram.android");
        if (isIntentResolvable(instaIntent, this)) {
            startActivity(instaIntent);
        } else {
            Intent instaIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/examplestudio"));
            startActivity(instaIntent1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are handled, so a cancelled picker starts nothing and leaves
        // CropActivity.imageUri unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 150:
                    // The chosen image's URI travels through a static field of CropActivity rather
                    // than an intent extra, so it must be assigned before startActivity.
                    CropActivity.imageUri = intent.getData();
                    startActivity(new Intent(MainActivity.this, CropActivity.class));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {

        // The dialog's "No,Exit" finishes the activity, so leaving waits for the user's choice.
        showExitDialog();
    }

    /**
     * Cancelable, so tapping outside the dialog or pressing back closes it and the activity stays.
     * The negative button finishes the activity; the positive button opens the publisher search in
     * the store through openMoreApps and keeps the activity open.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Thanks for using Our App")
                .setMessage("Do you like to try more of our Apps?")
                .setCancelable(true)
                .setNegativeButton("No,Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }
                })
                .setPositiveButton("Yes (Ad)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openMoreApps();
                    }
                })
                .create()
                .show();
    }

    private void showAdThenPickPhotos() {
        // When an ad is loaded, it is shown and a listener is attached. Its onAdClosed requests a
        // fresh ad before continuing. Otherwise the photo picker opens immediately. The same
        // pattern is used in openCollageAfterAd and openBlurAfterAd.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    pickPhotosWithPermission();
                }
            });
        } else {
            pickPhotosWithPermission();
        }
    }

    /**
     * On API 23 and above, the multi-photo screen opens only inside the a() body of the callback
     * passed to the chain built with the storage permission name and 57. b() is empty, so that
     * outcome leaves the user here. Older versions open the screen directly. Both branches set
     * pendingAction to 3 just before starting it.
     */
    private void pickPhotosWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            a(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).a(new b.a.a.a.b_2() {
                @Override
                public void a() {
                    pendingAction = 3;
                    startActivity(new Intent(MainActivity.this, MultiPhotoSelectActivity.class));
                }

                @Override
                public void b() {

                }
            }).c(57);
        } else {
            pendingAction = 3;
            startActivity(new Intent(MainActivity.this, MultiPhotoSelectActivity.class));
        }
    }

    /**
     * Dispatches by view id for the five menu buttons and four social icons registered in
     * onCreate. The six promotion icons have their own listeners, and any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collage:
                openCollageAfterAd();
                break;
            case R.id.blur:
                openBlurAfterAd();
                break;
            case R.id.album:
                showAdThenPickPhotos();
                break;
            case R.id.rateus:
                rateApp();
                break;
            case R.id.adv5:
                openInstagram();
                break;
            case R.id.adv6:
                startActivity(new Intent(MainActivity.this, FacebookActivity.class));
                break;
            case R.id.adv7:
                openGooglePlus();
                break;
            case R.id.adv8:
                openTwitter();
                break;

            case R.id.moreapps:
                openMoreApps();
                break;
            default:
                break;

        }
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market: URI, ActivityNotFoundException falls back to the Play
            // Store web page for this package.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and listeners set before AppsLoadTask starts, because its
        // onPreExecute shows a dialog on this activity and showAppList writes into these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        getSupportActionBar().hide();
        // Fullscreen is applied after setContentView and hiding the action bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentActivity = MainActivity.this;

        collageButton = (ImageView) findViewById(R.id.collage);
        blurButton = (ImageView) findViewById(R.id.blur);
        albumButton = (ImageView) findViewById(R.id.album);
        moreAppsButton = (ImageView) findViewById(R.id.moreapps);
        rateUsButton = (ImageView) findViewById(R.id.rateus);

        collageButton.setOnClickListener(this);
        blurButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        jp.co.a.a.a.b_2.a(this);

        //Get Runtime Permission on Marshmallow and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both callbacks are empty, so onCreate continues the same way whatever the outcome.
            // pickPhotosWithPermission builds the same chain with a real a() body.
            a(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).a(new b.a.a.a.b_2() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }
            }).c(57);
        }

        adContainer1 = (LinearLayout) findViewById(R.id.adlib);
        adContainer2 = (LinearLayout) findViewById(R.id.adlib1);


        //====================Cross Promotion Panel=====================================
        //The arrow and circle views are now mapped to layout elements
        appsPanel1 = (LinearLayout) findViewById(R.id.linear1);
        appsPanel2 = (LinearLayout) findViewById(R.id.linear2);
        expandArrow = (ImageView) findViewById(R.id.arrow);
        collapseArrow = (ImageView) findViewById(R.id.arrow1);
        instagramButton = (CircleImageView) findViewById(R.id.adv5);
        facebookButton = (CircleImageView) findViewById(R.id.adv6);
        googlePlusButton = (CircleImageView) findViewById(R.id.adv7);
        twitterButton = (CircleImageView) findViewById(R.id.adv8);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        //====================Interstitial Ad==============================================
        interstitialAd = new InterstitialAd(this);
        // The first interstitial is requested here so that it may already be loaded when a menu
        // button checks isLoaded(). Each later request is made in an onAdClosed callback.
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        //======================================================================================

        //--------Load App Icons------------------------
        appIcons = new CircleImageView[6];
        appTitles = new TextView[6];
        // Slot i pairs appIconIds[i] with appTitleIds[i]. Six is the length of both id arrays.
        for (int i = 0; i < 6; i++) {
            appIcons[i] = (CircleImageView) findViewById(appIconIds[i]);
            appTitles[i] = (TextView) findViewById(appTitleIds[i]);
        }
        // Without a network, all six icons and titles are hidden and get no click listeners.
        // AppsLoadTask still runs further down either way.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            for (int i = 0; i < 6; i++) {
                appIcons[i].setVisibility(View.INVISIBLE);
                appTitles[i].setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                appIcons[i].setVisibility(View.VISIBLE);
                // Copied into a final local so each anonymous listener captures its own slot
                // number; the loop variable i cannot be captured.
                final int index = i;
                appIcons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // appLinks is filled by AppsLoadTask; an icon whose app did not load
                        // opens nothing.
                        if (index >= appLinks.size()) {
                            return;
                        }
                        // The applink value is used as the package id in the market: URI. With
                        // three apps loaded, for example, slots 0 to 2 open store pages and slots
                        // 3 to 5 return above.
                        Uri uri = Uri.parse("market://details?id=" + appLinks.get(index));
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // To count with Play market backstack, After pressing back button,
                        // to taken back to our application, we need to add following flags to intent.
                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appLinks.get(index))));
                        }
                    }
                });
            }
        }
        //---------------set initial visibility-----------------------
        appsPanel2.setVisibility(View.GONE);
        //---------------Arrow Click Events------------------
        expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding swaps the panels so that only the second is visible; the collapse
                // arrow below swaps them back.
                appsPanel1.setVisibility(View.GONE);
                appsPanel2.setVisibility(View.VISIBLE);
            }
        });

        collapseArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appsPanel2.setVisibility(View.GONE);
                appsPanel1.setVisibility(View.VISIBLE);
                Log.e(logTag, "Click Event works");
            }
        });

        //---------------Parse and Load Json and parse it---------------

        Log.e(logTag, "OnCreate Execute");
        // Runs with no parameters. The three lists stay empty until doInBackground fills them,
        // which is why the icon listeners check the size first.
        new AppsLoadTask().execute(new Void[0]);

        loadNativeAd();
        //--------------------------------------------------------

        //----Analytics----
        analytics = FirebaseAnalytics.getInstance(this);
        // Logs one "Activity" event whose ScreenName parameter names this screen, once per
        // onCreate.
        Bundle analytiBundle = new Bundle();
        analytiBundle.putString("ScreenName", "MainActivity");
        analytics.logEvent("Activity", analytiBundle);
    }

    /**
     * Downloads one bitmap off the main thread and sets it on the given view in onPostExecute.
     * execute(new String[]{url}) passes that String[] itself as the varargs array, which is why
     * the cast to String[] in doInBackground succeeds.
     */
    class ImageLoadTask extends AsyncTask {
        ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Only urls[0] is read. Any exception, such as a malformed URL or an I/O failure, is
         * logged and null is returned, so showBitmap then sets a null bitmap on the view.
         */
        protected Bitmap downloadBitmap(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // e.getMessage() can be null, which Log.e does not take.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }
    }

    /**
     * onPreExecute shows a non-cancelable dialog. doInBackground parses the fetched list into the
     * three shared lists. onPostExecute, through showAppList, dismisses the dialog and fills up to
     * six slots.
     */
    class AppsLoadTask extends AsyncTask {

        /**
         * A null fetch result takes the else branch and adds nothing. Each entry reads all three
         * strings before any add, so the lists stay the same length: if entry 2 lacks applink,
         * entries 0 and 1 are kept and nothing of entry 2 is added.
         */
        protected Void loadAppList(Void... params) {
            JsonFetcher dataloader = new JsonFetcher();
            String jsonStr = dataloader.fetch(appsJsonUrl);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray apps = jsonObject.getJSONArray("velanapps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        String name = app.getString("appName");
                        String iconPath = app.getString("iconPath");
                        String applink = app.getString("applink");
                        appNames.add(name);
                        appIconUrls.add(iconPath);
                        appLinks.add(applink);

                    }


                } catch (final JSONException e) {

                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    // A Toast must be shown from the main thread, so doInBackground posts it with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(logTag, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            return null;
        }

        /**
         * Runs on the main thread after loadAppList. The switch covers indices 0 to 5 only, so
         * with eight apps, for example, indices 6 and 7 do nothing. Each case sets a name on a
         * text view and starts an ImageLoadTask for the icon in appIconIds order.
         */
        protected void showAppList(Void result) {
            super.onPostExecute(result);
            // progressDialog was assigned in onPreExecute of this task, so it is non-null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            int noOfApps = appNames.size();
            for (int i = 0; i < noOfApps; i++) {

                switch (i) {
                    case 0:
                        appTitle1 = (TextView) findViewById(R.id.text);
                        appTitle1.setText(appNames.get(0));
                        new ImageLoadTask((CircleImageView) findViewById(R.id.adv1)).execute(new String[]{appIconUrls.get(0)});
                        break;
                    case 1:
                        appTitle2 = (TextView) findViewById(R.id.text1);
                        appTitle2.setText(appNames.get(1));
                        new ImageLoadTask((CircleImageView) findViewById(R.id.adv2)).execute(new String[]{appIconUrls.get(1)});
                        break;
                    case 2:
                        appTitle3 = (TextView) findViewById(R.id.text2);
                        appTitle3.setText(appNames.get(2));
                        new ImageLoadTask((CircleImageView) findViewById(R.id.adv3)).execute(new String[]{appIconUrls.get(2)});
                        break;
                    case 3:
                        appTitle4 = (TextView) findViewById(R.id.text3);
                        appTitle4.setText(appNames.get(3));
                        new ImageLoadTask((CircleImageView) findViewById(R.id.adv4)).execute(new String[]{appIconUrls.get(3)});
                        break;
                    case 4:
                        appTitle5 = (TextView) findViewById(R.id.text9);
                        appTitle5.setText(appNames.get(4));
                        new ImageLoadTask((CircleImageView) findViewById(R.id.adv10)).execute(new String[]{appIconUrls.get(4)});
                        break;
                    case 5:
                        appTitle6 = (TextView) findViewById(R.id.text10);
                        appTitle6.setText(appNames.get(5));
                        new ImageLoadTask((CircleImageView) findViewById(R.id.adv11)).execute(new String[]{appIconUrls.get(5)});
                        break;
                }
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because execute(new Void[0]) passes that Void[] itself as the
            // params array.
            return loadAppList((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showAppList((Void) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is on screen for the
            // whole fetch and cannot be dismissed by the user.
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses that arrive as key events show the same exit dialog as onBackPressed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                break;
        }
        return false;
    }

    public void openMoreApps() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Google Play's publisher search lists the developer's apps; without a store app the
        // browser URL is used, as in rateApp.
        intent.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")));
        }


    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed. The broad
     * catch then starts the same profile URI without FLAG_ACTIVITY_NEW_TASK, and it also catches a
     * failure of the first startActivity.
     */
    public void openGooglePlus() {
        try {
            getPackageManager().getPackageInfo("com.googleplus.android", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/b/000000000000000000000/+ExampleStudio"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/b/000000000000000000000/+ExampleStudio"));
            startActivity(intent);
        }
    }

    /**
     * Sets pendingAction to 1 before starting InstaCollage; blur uses 2 and the multi-photo picker
     * uses 3.
     */
    public void openInstaCollage() {
        pendingAction = 1;
        startActivity(new Intent(this, InstaCollage.class));
    }

    /**
     * Same ad-then-continue pattern as showAdThenPickPhotos, ending in openInstaCollage. When no
     * ad is loaded, the collage opens at once and no new ad is requested.
     */
    public void openCollageAfterAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    openInstaCollage();
                }
            });
        } else {
            openInstaCollage();
        }
    }

    /**
     * Same pattern ending in openBlur. As with the collage, the else branch requests no new ad.
     */
    public void openBlurAfterAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    openBlur();
                }
            });
        } else {
            openBlur();
        }
    }

    /**
     * Sets pendingAction to 2 and opens the image picker. The result arrives in onActivityResult
     * with request code 150 and continues to CropActivity.
     */
    public void openBlur() {
        pendingAction = 2;
        openImagePicker();

    }

    public void openTwitter() {
        try {
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=0000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplestudio"));
            startActivity(intent);
        }
    }
}
