package com.fenvetia.android.instacollage;

import android.app.Application;
import android.provider.Settings;

import com.c.a.a.b.a.c;
import com.c.a.b.b_2;
import com.c.a.b.c_2;
import com.c.a.b.d;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApplicationController extends Application
{
    private static String hashedAndroidId;
    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset, as 32
     * lowercase hex characters, two per digest byte. It returns null if MD5 is not available.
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
                // OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a leading
                // zero. For example, byte 0x0A becomes 0x10A, giving "10a" and then "0a".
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
        b_2 defaultOptions = new b_2.a_2()
                .b()
                .a()
                .a(com.c.a.b.a.b_2.EXACTLY)
                .a(new com.c.a.b.b.b_2())
                .c();
        d config = new d.a_2(getApplicationContext())
                .a(defaultOptions)
                .a(new c())
                .a(100 * 1024 * 1024) // 100 Mb
                .a();
// Initialize the image loader with configuration
        c_2.a().a(config);

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The hash is upper-cased after hashing, so it differs from the lowercase form toMd5Hex
        // returns.
        hashedAndroidId = toMd5Hex(androidId).toUpperCase();

    }
}
