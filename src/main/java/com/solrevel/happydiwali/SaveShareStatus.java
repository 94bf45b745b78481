/*
 * Displays an image passed as the "uri" parcelable extra and lets the user send it through a
 * chooser or straight to one of three apps, while a native ad fills a placeholder frame. Each
 * share button calls shareToApp with a fixed type string. shareToApp builds one ACTION_SEND Intent
 * with the Uri as stream and a read grant, then either pins it to an app package or wraps it in a
 * chooser. A native ad is requested once per onCreate. When it arrives, its assets are bound into
 * an inflated NativeAdView that is added to the placeholder.
 */
package com.solrevel.happydiwali;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.ads.NativeAdManager;

public class SaveShareStatus extends AppCompatActivity {
    private LinearLayout shareLayout;
    private LinearLayout whatsAppLayout, instaLayout, facebookLayout;
    private Uri fileUri;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share_status);

        whatsAppLayout = findViewById(R.id.ivWhats);
        shareLayout = findViewById(R.id.ivShare);
        facebookLayout = findViewById(R.id.ivFb);
        instaLayout = findViewById(R.id.ivInsta);
        // The Uri must arrive under the "uri" key; it is shown here and reused by every share
        // button.
        fileUri = getIntent().getExtras().getParcelable("uri");
        ImageView imageView = findViewById(R.id.shar_image);

        adContainer = findViewById(R.id.fl_adplaceholder);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The toolbar becomes the action bar with a fixed title, and the home arrow is routed to
        // onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setTitle("Happy Diwali Quotes");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imageView.setImageURI(fileUri);
        imageView.setAdjustViewBounds(true);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type strings are compared exactly in shareToApp, so their spelling and case,
                // such as "WhatsApp" versus "instagram", must match there.
                shareToApp("share", fileUri);
            }
        });
        whatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("WhatsApp", fileUri);
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("Facebook", fileUri);
            }
        });
        instaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("instagram", fileUri);
            }
        });

        loadNativeAd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Four type strings pin the Intent to a package and "share" opens a chooser instead. Any other
     * string only shows the no-app toast, so shareToApp("Twitter", uri) starts nothing.
     */
    private void shareToApp(String type, Uri fileUri) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/gif, whatever the Uri points to; the read flag lets
            // the receiving app open a content Uri it has no permission for.
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (type.equals("WhatsApp")) {
                shareIntent.setPackage("com.whatsapp");
            } else if (type.equals("Facebook")) {
                shareIntent.setPackage("com.facebook.katana");
            } else if (type.equals("Messenger")) {
                shareIntent.setPackage("com.facebook.orca");
            } else if (type.equals("instagram")) {
                shareIntent.setPackage("com.instagram.android");
            } else {
                if (type.equals("share")) {
                    startActivity(Intent.createChooser(shareIntent, "Share Gif"));
                    return;
                }
                Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                return;
            }

            // A pinned package that is not installed makes this throw ActivityNotFoundException,
            // which is caught below and shown as the same toast.
            startActivity(shareIntent);
        } catch (NullPointerException e) {
            Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
        }
    }

    private void loadNativeAd() {
        // The callback only acts on success; when no ad is available the container is left empty.
        NativeAdManager.getInstance().requestNativeAd(new NativeAdManager.NativeAdCallback() {

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                populateNativeAd(nativeAd);
            }

            @Override
            public void onAdUnavailable() {
            }
        }, true);
    }

    private void populateNativeAd(NativeAd nativead) {
        // Inflated without a parent so it can be attached to the placeholder only after all assets
        // are filled.
        NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.unifiednativeads, null);

        // Each asset view is registered so the ads SDK knows which view shows which asset.
        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativead.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(nativead.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativead.getCallToAction());
        // Headline, body and call to action are set without null checks, while icon, price, store,
        // rating and advertiser are optional and handled one by one.
        NativeAd.Image icon = nativead.getIcon();

        // Missing optional assets become INVISIBLE rather than GONE, so they keep their space and
        // the layout does not shift between ads.
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativead.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativead.getPrice());
        }
        if (nativead.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativead.getStore());
        }
        if (nativead.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativead.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativead.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativead.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is bound only after every asset view is registered and filled, and then the
        // finished view is appended to the placeholder frame.
        nativeAdView.setNativeAd(nativead);
        adContainer.addView(nativeAdView);
    }
}
