package com.solrevel.happydiwali;

import android.app.Application;
import android.net.Uri;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.ads.AppOpenManager;
import com.solrevel.happydiwali.ads.InterstitialAdManager;
import com.solrevel.happydiwali.ads.NativeAdManager;

import java.util.List;

/**
 * Holds what the screens share: the remote config, the database root, the list of saved files
 * the viewer pages through, and whether ads are shown. Starts the three ad managers.
 */
public class DiwaliGifApplication extends Application {
    public static FirebaseRemoteConfig config;
    public static DatabaseReference databaseReference;
    public static List<Uri> mediaUris;
    public static boolean adsEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised first because the config and database instances below are taken
        // from it.
        FirebaseApp.initializeApp(this);
        config = FirebaseRemoteConfig.getInstance();
        // setDefaultsAsync returns before the defaults are stored, so a read made straight after
        // start may not see them yet.
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        new AppOpenManager(this);
        InterstitialAdManager.getInstance().loadAd(this);
        NativeAdManager.getInstance().buildAdLoader(this);
    }
}
