package com.solrevel.happydiwali;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Names and helpers shared by the screens: the DCIM folder, the preferences file, the database
 * node, Glide's options, the network check and the FileProvider Uri of a saved file.
 */
public class AppUtils {
    /**
     * Also used by saveToGallery as the folder name under DCIM.
     */
    public static final String folderName = "HappyDiwali";
    public static final String prefsName = "HappyDiwaliPrefs";
    public static final String gifNode = "gifs";

    public static RequestOptions glideOptions() {
        return new RequestOptions().centerCrop();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null from getActiveNetworkInfo means no active network, so it counts as offline.
        return info != null && info.isConnected();
    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the provider declared in the manifest, and a file outside that
        // provider's paths makes getUriForFile throw.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
