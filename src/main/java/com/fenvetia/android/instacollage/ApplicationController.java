/*
 * Sets up the process-wide image loader when the app process starts: memory and disk caching,
 * exact scaling and a weak-reference memory cache. It then stores an uppercase MD5 hex digest of
 * the device's ANDROID_ID in a static field.
 */
package com.fenvetia.android.instacollage;

import android.app.Application;
import android.provider.Settings;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApplicationController extends Application
{
    private static String hashedAndroidId;
    /**
     * Hashes the string's bytes with MD5 and returns 32 lowercase hex characters, two per digest
     * byte. If MD5 is unavailable, the catch block is empty and null is returned.
     */
    public String toMd5Hex(String st) {
        MessageDigest messageDigest = null;
        String digest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(st.getBytes());
            byte[] digestError = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0;i<digestError.length; i++) {
                // Masking with 0xFF makes the signed byte 0..255, and OR-ing 0x100 forces a third
                // hex digit. substring(1, 3) then keeps exactly two digits, including any leading
                // zero: byte 0x0A gives 0x10A, then "10a", then "0a".
                hexString.append(Integer.toHexString(0xFF & digestError[i] | 0x100).substring(1, 3));
            }
            digest = hexString.toString();
        }

        catch(NoSuchAlgorithmException e){
        }
        return digest;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Create global configuration and initialize the image loader with this configuration

        // Create default display options
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // The disk limit of 100 * 1024 * 1024 is 104,857,600 bytes. The options built above apply
        // to display calls that pass no options of their own.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .build();
// Initialize the image loader with configuration
        ImageLoader.getInstance().init(config);

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uppercasing only changes the hex letters, so "0a" becomes "0A" and the length stays 32.
        hashedAndroidId = toMd5Hex(androidId).toUpperCase();

    }
}
