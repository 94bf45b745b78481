/*
 * Shows a swipeable pager over the shared list DiwaliGifApplication.mediaUris, opening at the
 * position passed in the "pos" intent extra, and lets the user send the visible item through one
 * of four share buttons. onCreate wires the buttons and the adapter, then requests a native ad
 * into a container. A click stores a target string in shareTarget, and shareImage turns that
 * string into a SEND intent for the item at the pager's current position. The inner adapter reads
 * the activity's mediaType field to choose a static image load or an animated GIF load through
 * Glide. Leaving by back or the up button first goes through an interstitial ad and finishes only
 * when that ad's callback fires.
 */
package com.solrevel.happydiwali;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.ads.InterstitialAdManager;
import com.solrevel.happydiwali.ads.NativeAdManager;

import java.util.List;
import java.util.Objects;

public class DownloadedImageDisplay extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Set by onClick just before shareImage reads it. Only the four strings in shareImage's first
     * switch lead to a share; any other value, including the initial one, makes shareImage return
     * without doing anything.
     */
    private String shareTarget = "";
    /**
     * Comes from the "type" intent extra. Only the exact, case-sensitive value "IMG" selects a
     * static image load in the adapter; every other value loads the item as an animated GIF.
     */
    private String mediaType = "";
    /**
     * Assigned in onCreate before loadNativeAd runs, so it is in place when the ad callback needs
     * it.
     */
    private FrameLayout adContainer;

    /**
     * When an ad arrives it is rendered into adContainer. When none is available the callback does
     * nothing, so the container keeps only what the layout gives it.
     */
    private void loadNativeAd() {
        NativeAdManager.getInstance().requestNativeAd(new NativeAdManager.NativeAdCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                populateNativeAd(nativeAd);
            }

            @Override
            public void onAdUnavailable() {
            }
        }, true);
    }

    private void populateNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        // Inflated with no parent, so the view stays detached until it is added to adContainer at
        // the end of this method.
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.unifiednativeads, null);

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        com.google.android.gms.ads.nativead.NativeAd.Image icon = nativeAd.getIcon();
        // Missing optional assets are made INVISIBLE rather than GONE, so they keep their space
        // and the ad layout does not shift between ads.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // The container is not cleared here, so the new ad view is appended after any children the
        // container already has.
        adContainer.addView(adView);
    }

    @Override
    public void onBackPressed() {
        // The activity is not finished directly and super.onBackPressed is not called, so leaving
        // the screen depends entirely on the interstitial manager invoking onFinished.
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.InterstitialCallback() {
            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The switch only records which button was pressed; the actual share happens once, after
        // the switch.
        switch (v.getId()) {
            case R.id.img_facebook:
                this.shareTarget = "com.facebook.katana";
                break;
            case R.id.img_instagram:
                this.shareTarget = "com.instagram.android";
                break;
            case R.id.img_share:
                this.shareTarget = "share";
                break;
            case R.id.img_whatspp:
                this.shareTarget = "com.whatsapp";
                break;
        }
        // This shares the page currently shown, not the position the screen was opened with. A
        // click on any other id keeps the previous target and still shares. Without pages there
        // is nothing to share.
        if (viewPager.getAdapter() != null) {
            shareImage(DiwaliGifApplication.mediaUris.get(viewPager.getCurrentItem()));
        }

    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.downloadedimagedisplay);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView imgWhatspp = findViewById(R.id.img_whatspp);
        ImageView imgInstagram = findViewById(R.id.img_instagram);
        ImageView imgFacebook = findViewById(R.id.img_facebook);
        ImageView imgShare = findViewById(R.id.img_share);
        adContainer = findViewById(R.id.native_ad_container);
        imgWhatspp.setOnClickListener(this);
        imgInstagram.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgShare.setOnClickListener(this);

        // Defaults to 0, the first page, when the extra is absent.
        int intExtra = getIntent().getIntExtra("pos", 0);
        mediaType = getIntent().getStringExtra("type");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));


        viewPager = findViewById(R.id.vpstatus);
        // The adapter is attached only when there is at least one item. Otherwise the pager has no
        // adapter, which is the condition onClick checks before it indexes the list.
        if (DiwaliGifApplication.mediaUris != null && DiwaliGifApplication.mediaUris.size() > 0) {
            // The adapter keeps a reference to this same static list, so pager positions and the
            // indices used in onClick refer to the same items.
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getApplicationContext(), DiwaliGifApplication.mediaUris);
            viewPager.setAdapter(imagePagerAdapter);
            // This must come after setAdapter, because without an adapter the pager has no pages
            // to move to. For example, "pos" 3 with five items opens on the fourth item.
            viewPager.setCurrentItem(intExtra);
        }

        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        this.shareTarget = "";
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow goes through onBackPressed so it shows the same interstitial before
        // closing. The result of super is returned in both cases.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * The target is resolved in two steps: the string is mapped to an index, and the index to an
     * intent. Indices 0 and 1 only build the intent and break out of the switch to the shared
     * launch at the end, while 2 and 3 launch inside their own cases. For example, "share" maps to
     * 2, which opens the system chooser.
     */
    public void shareImage(Uri uri) {
        Intent intent;
        String str = this.shareTarget;
        // -1 stays when the target matches none of the four strings, which sends control to the
        // default case below.
        int i = -1;
        switch (str) {
            case "com.whatsapp":
                i = 0;
                break;
            case "com.instagram.android":
                i = 1;
                break;
            case "share":
                i = 2;
                break;
            case "com.facebook.katana":
                i = 3;
                break;
        }
        switch (i) {
            case 0:
                try {
                    // All four branches send the same action, MIME type, read grant and stream
                    // extra. They differ only in whether a package is fixed and whether a chooser
                    // is used.
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/gif");
                    // The flag lets the receiving app read the
                    // content URI without holding its own storage permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // With a fixed package, startActivity throws ActivityNotFoundException when
                    // that package is not installed. That exception is caught at the shared launch
                    // below, not in this try.
                    intent.setPackage("com.whatsapp");
                    // Leaves the switch with intent assigned; the launch at the end of the method
                    // is the only place this intent is started.
                    break;
                } catch (Exception e) {
                    // Every failure to build or launch a share ends with the same long toast
                    // rather than an error dialog, so the user stays on the current
                    // page.
                    Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                try {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/gif");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setPackage("com.instagram.android");
                    break;
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            case 2:
                try {
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("image/gif");
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.putExtra("android.intent.extra.STREAM", uri);
                    // The chooser does not fix a package, so the user can pick any installed app
                    // that accepts a SEND of image/gif.
                    startActivity(Intent.createChooser(intent2, "Share Images"));
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            case 3:
                try {
                    Intent intent3 = new Intent("android.intent.action.SEND");
                    intent3.setType("image/gif");
                    intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent3.putExtra("android.intent.extra.STREAM", uri);
                    intent3.setPackage("com.facebook.katana");
                    startActivity(intent3);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            // An unrecognised target shares nothing and shows no message.
            default:
                return;
        }
        // Reached only from cases 0 and 1, since every other case returns, so intent is always
        // assigned here.
        try {
            startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(this, getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pages over a list of URIs with one inflated view per position. It reads mediaType from the
     * enclosing activity on every page it creates.
     */
    private class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private List<Uri> uris;

        private ImagePagerAdapter(Context context, List<Uri> list) {
            this.uris = list;
        }


        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // The cast requires the root of pagerviewitem to be a LinearLayout, since that root is
            // what instantiateItem returns as the page key.
            viewGroup.removeView((LinearLayout) obj);
        }

        @Override
        public int getCount() {
            List<Uri> list = this.uris;
            // A null or empty list gives zero pages, so the pager never calls instantiateItem in
            // that case.
            if (list == null || list.size() <= 0) {
                return 0;
            }
            return this.uris.size();
        }


        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pagerviewitem, viewGroup, false);
            ImageView imageView = inflate.findViewById(R.id.imgstatusdisplay);
            // The pager passes positions from 0 to getCount() minus 1, so this index stays within
            // the list.
            Uri uri = this.uris.get(i);
            com.bumptech.glide.RequestBuilder<?> load;
            if (DownloadedImageDisplay.this.mediaType.equals("IMG")) {
                // Both listener methods return false, so Glide goes on with its normal handling
                // and sets the result or failure on the ImageView target itself.
                load = com.bumptech.glide.Glide.with(DownloadedImageDisplay.this.getApplicationContext()).load(uri).apply(AppUtils.glideOptions()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
            } else {
                // asGif decodes the source only as an animated GIF, so an item whose data is not a
                // GIF fails to load in this branch.
                load = com.bumptech.glide.Glide.with(Objects.requireNonNull(DownloadedImageDisplay.this.getApplicationContext())).asGif().load(uri).listener(new RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(AppUtils.glideOptions());
            }
            // Ties the request to this page's ImageView and starts the load; the image appears
            // once Glide delivers it, which may be after this method returns.
            load.into(imageView);
            // The page is added to the container here and removed again in destroyItem, so each position
            // owns exactly one inflated view.
            viewGroup.addView(inflate);
            // The returned view is the key the pager later passes to isViewFromObject and
            // destroyItem.
            return inflate;
        }


        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the inflated view itself as the key, so identity comparison is enough
            // here.
            return view == obj;
        }
    }
}
