/*
 * Lets the user lay a greeting message over a picture, style it, and save the composed image to a
 * DCIM subfolder before opening a share screen. onCreate reads the message and a drawable resource
 * id from the intent, builds the photo editor with the message as its text, and scales the picture
 * to fit between header and banner. Tab pages, the text dialog and the editor call back into the
 * listener methods, which act on the StrokeTextView and RoundFrameLayout last handed over through
 * bindTextView or bindViews, so a text view must be bound before any styling call. Shadow, alpha,
 * style and fill colour are kept in fields so that later calls can recombine them. Saving
 * snapshots the editing layout, writes a PNG through MediaStore on Android 10 and later or as a
 * plain file before that, and then shows an interstitial before starting the share activity.
 */
package com.solrevel.happydiwali;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.material.tabs.TabLayout;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.adapters.TabPagerAdapter;
import com.solrevel.happydiwali.ads.InterstitialAdManager;
import com.solrevel.happydiwali.listener.ColorListener;
import com.solrevel.happydiwali.listener.FontListener;
import com.solrevel.happydiwali.listener.FontSelectionListener;
import com.solrevel.happydiwali.listener.OpacityListener;
import com.solrevel.happydiwali.listener.PickerListener;
import com.solrevel.happydiwali.listener.TextViewBinder;
import com.solrevel.happydiwali.photoeditor.ItemView;
import com.solrevel.happydiwali.photoeditor.OnPhotoEditorListener;
import com.solrevel.happydiwali.photoeditor.PhotoEditor;
import com.solrevel.happydiwali.photoeditor.PhotoEditorView;
import com.solrevel.happydiwali.photoeditor.RoundFrameLayout;
import com.solrevel.happydiwali.photoeditor.StrokeTextView;
import com.solrevel.happydiwali.textpanel.ColorFragment;
import com.solrevel.happydiwali.textpanel.FontFragment;
import com.solrevel.happydiwali.textpanel.FormatFragment;
import com.solrevel.happydiwali.textpanel.TextEditListener;
import com.solrevel.happydiwali.textpanel.TextEditorDialog;
import com.solrevel.happydiwali.textpanel.TextHighlightFragment;
import com.solrevel.happydiwali.textpanel.TextShadowFragment;
import com.solrevel.happydiwali.textpanel.TextSpacingFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements every text-panel listener interface, so the tab fragments, the text dialog and the
 * photo editor all call back into this one object, which owns the shared styling state.
 */
public class EditPhotoActivity extends AppCompatActivity implements View.OnClickListener, TextEditListener, TextViewBinder, FontSelectionListener, FontListener, ColorListener, OpacityListener, PickerListener, OnPhotoEditorListener {

    private final FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Text from the "message" extra; it becomes the first text item in the editor.
     */
    public String messageText;
    Dialog dialog;
    /**
     * Value of the "pos" extra, passed to decodeResource in onCreate as a drawable resource id.
     */
    public static int selectedPosition;
    /**
     * onItemClick opens the text dialog only while this is true; this class only clears it, in the
     * dialog's dismiss listener.
     */
    public static boolean pendingTextEdit;
    RelativeLayout editRelativeLayout;
    public PhotoEditor photoEditor;
    private PhotoEditorView photoEditorView;
    private FrameLayout adContainer;
    private ImageView previewImage;

    public ImageView imgBack;
    private ImageView galleryButton;
    private Bitmap previewBitmap;
    private TabLayout tabLayout;
    /**
     * A value of 0 is replaced by 1 before a tab is selected, so a tap on the canvas opens the
     * Format page rather than Font.
     */
    public int tabIndex = 0;
    private ViewPager viewPager;
    private RelativeLayout textToolLayout;
    /**
     * Set by bindTextView or bindViews; every styling method dereferences textView or roundFrame
     * without a null check, so one must already be bound.
     */
    private StrokeTextView textView;
    private RoundFrameLayout roundFrame;
    ImageView openGalleryIcon;
    /**
     * Space left for the picture; recomputed with different dimensions when a gallery picture is
     * loaded.
     */
    int canvasHeight;
    int canvasWidth;
    TextView toolbarText;
    public Uri selectedImageUri;
    public ImageView nextSave;
    /**
     * Kept so that offset or radius changes redraw the shadow in the last chosen colour.
     */
    private int shadowColor = Color.parseColor("#000000");
    /**
     * Last fill colour, stored so that setTextColorHex can rebuild the frame background with a new
     * alpha prefix.
     */
    private int fillColorValue;
    /**
     * editTapCount and textEditedCount form a gate: a canvas tap acts only while editTapCount is
     * 0, and binding or entering text resets it to 0 once per tap, because textEditedCount is set
     * back to 0 on each handled tap.
     */
    private int editTapCount = 0;
    private int textEditedCount = 0;
    /**
     * Two hex digits placed before the RGB digits in the frame background colour, where
     * Color.parseColor reads them as the alpha byte.
     */
    private String colorHexPrefix = "66";
    /**
     * Remembered so that applyTextColor keeps the chosen transparency when the colour changes.
     */
    private int textAlpha = 255;
    /**
     * 1 bold italic, 2 bold, 3 italic, 4 normal; reapplied by setFontFamily when the font changes.
     */
    private int styleType;
    private int shadowRadius = 0;
    private int shadowOffset = 0;
    /**
     * 1 means the tool panel is treated as hidden, so the next toolbar tap shows it and stores 0.
     */
    private int toolbarVisible = 1;

    /**
     * Looks up the views and routes their clicks to onClick; it must run after setContentView or
     * every lookup returns null.
     */
    private void initViews() {
        toolbarText = findViewById(R.id.toolbar_text);
        // Toggles the text tool panel between VISIBLE and GONE, flipping toolbarVisible each time.
        toolbarText.setOnClickListener(v -> {
            if (toolbarVisible == 1) {
                textToolLayout.setVisibility(View.VISIBLE);
                toolbarVisible = 0;
            } else {


                textToolLayout.setVisibility(View.GONE);
                toolbarVisible = 1;
            }
        });

        editRelativeLayout = findViewById(R.id.relativeEdit);
        imgBack = findViewById(R.id.imgback);
        nextSave = findViewById(R.id.next_save);
        textToolLayout = findViewById(R.id.rl_text_tool);
        photoEditorView = findViewById(R.id.imgPhotoEditor);


        viewPager = findViewById(R.id.viewpagerTextTools);
        viewPager.setEnabled(false);



        openGalleryIcon = findViewById(R.id.iv_opengallery);
        tabLayout = findViewById(R.id.tablayoutTextTools);
        photoEditorView.setOnClickListener(this);
        openGalleryIcon.setOnClickListener(this);
        previewImage = findViewById(R.id.setImge);
        galleryButton = findViewById(R.id.iv_opengallery);
        galleryButton.setOnClickListener(this);
        nextSave.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Builds the editing screen in a fixed order: views, then the editor, then the text, then the
     * tab pages, then the picture and the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        // The launching intent must carry extras with a "message" string and a "pos" resource id.
        Bundle b = getIntent().getExtras();
        messageText = b.getString("message");
        selectedPosition = b.getInt("pos");
        initViews();
        // The editor lets pinch gestures scale text and gives new text the bundled regular
        // typeface.
        PhotoEditor.PhotoEditorBuilder builder = new PhotoEditor.PhotoEditorBuilder(this, photoEditorView);
        builder.setPinchTextScalable(true);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/san_regular.ttf");
        builder.setDefaultTextTypeface(typeface);
        photoEditor = builder.build();
        photoEditor.setOnPhotoEditorListener(this);
        // Needs photoEditor to exist, so it must follow builder.build().
        applyDefaultText();
        setupViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page; setupTabs reads those tabs by
        // index, so it has to come after this call.
        tabLayout.setupWithViewPager(viewPager);
        toolbarText.setText("Happy Diwali Quotes");


        Bitmap myBitmap = BitmapFactory.decodeResource(
                this.getResources(),
                selectedPosition);

        setupTabs();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        adContainer = findViewById(R.id.ll_adview);

        DisplayMetrics mtrs = getResources().getDisplayMetrics();
        int headerHeight = Math.round(getResources().getDimension(R.dimen.eightzero));
        int bannerHeight = Math.round(getResources().getDimension(R.dimen.eightzero));
        // For example, with heightPixels 2000 and each dimension resolving to 220 px, canvasHeight
        // is 2000 - 440 = 1560.
        canvasHeight = mtrs.heightPixels - (headerHeight + bannerHeight);
        canvasWidth = mtrs.widthPixels;

        previewBitmap = scaleBitmap(myBitmap, canvasWidth, canvasHeight);
        // The layout takes the exact size of the scaled picture, so the later snapshot covers the
        // picture and the text over it and nothing more.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editRelativeLayout.getLayoutParams();
        layoutParams.width = previewBitmap.getWidth();
        layoutParams.height = previewBitmap.getHeight();
        editRelativeLayout.setLayoutParams(layoutParams);
        previewImage.setImageBitmap(previewBitmap);
        viewPager.setEnabled(false);
        viewPager.beginFakeDrag();
        // The tool panel stays hidden until a tab is selected or the canvas is tapped.
        textToolLayout.setVisibility(View.INVISIBLE);

        loadBannerAd();
    }


    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size to set on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Adds the intent's message to the editor as white text; called once, from onCreate.
     */
    private void applyDefaultText() {
        String text = messageText;
        SystemClock.currentThreadTimeMillis();
        int color = ContextCompat.getColor(this, R.color.white);
        photoEditor.addText(text, color);

    }

    /**
     * Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, and returns
     * null for a null input. For example, 1000x500 into 1080x1600 gives scaleFactor min(1.08, 3.2)
     * = 1.08 and a result of 1080x540. The filter paint smooths the resampled pixels.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
        if (bitmap == null) return null;
        float scaleFactor = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        int scaledWidth = Math.round(bitmap.getWidth() * scaleFactor);
        int scaledHeight = Math.round(bitmap.getHeight() * scaleFactor);
        Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);

        return scaledBitmap;
    }


    /**
     * The container is emptied before the new AdView is added, so repeated calls leave a single
     * banner; the ad size is set before loadAd, as the ads library requires.
     */
    private void loadBannerAd() {
        /* Create an AdView and add it to the view hierarchy. */
        BaseAdView adView = new AdView(this);
        // The ad unit id is read from the application's config under the "DWG_banner" key.
        adView.setAdUnitId(DiwaliGifApplication.config.getString("DWG_banner"));


        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest =
                new AdRequest.Builder().build();

        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }


    /**
     * Waits for the interstitial to finish before starting SaveShareStatus, passing the saved
     * image's Uri as the "uri" extra.
     */
    private void openShareScreen(Uri uri) {
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.InterstitialCallback() {
            @Override
            public void onFinished() {
                Intent intent = new Intent(EditPhotoActivity.this, SaveShareStatus.class);
                intent.putExtra("uri", uri);
                startActivity(intent);
            }
        });
    }




    /**
     * Used on Android 10 and later: the image goes into the DCIM folder named by
     * AppUtils.folderName through a MediaStore row instead of a file path. Any exception ends in a
     * toast, and the share screen does not open.
     */
    private void saveToMediaStore(Context context, Bitmap bmp, String appName, String mimeType, String filename) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + AppUtils.folderName);

            Uri uri = null;
            OutputStream stream = null;

            try {
                ContentResolver contentResolver = context.getContentResolver();
                // insert creates the row that the stream below writes into.
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                stream = contentResolver.openOutputStream(uri);

                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

            } catch (IOException e) {
                // On a write failure the half-created row is removed before the exception goes on
                // to the outer catch.
                if (uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                }
                throw e;
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }

            // Asks the media scanner to index the new image, then continues to the share step.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);

            sendBroadcast(mediaScanIntent);
            openShareScreen(uri);

        } catch (Exception e) {
            Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Used before Android 10: writes the PNG straight into the public DCIM folder named by
     * AppUtils.folderName and shares a file Uri.
     */
    private void saveToFile(Bitmap finalBitmap, String appName, String filename) {

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File myDir = new File(root + "/" + AppUtils.folderName);
        myDir.mkdirs();

        File file = new File(myDir, filename);
        // An existing file with the same name is removed first, so the new image replaces it
        // instead of being appended to.
        if (file.exists()) file.delete();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            // The share screen only opens after the file has been written and closed.
            openShareScreen(Uri.fromFile(file));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Fail to create file", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Turns a dp line height into extra spacing. For example, 10 dp at 480 dpi gives 30 px; with a
     * font line height of 24 px, the extra is 6 px and the multiplier stays 1.
     */
    private void setLineSpacingFor(TextView textView, int lineSpacingDp) {
        int lineSpacingPx = dpToPx(lineSpacingDp); /*Use lineSpacingPx to setLine spacing to TextView */
        float lineSpacingMultiplier = 1;
        int lineSpacingExtra = lineSpacingPx - textView.getPaint().getFontMetricsInt(null);
        textView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
    }


    /**
     * Gives tabs 0 to 5 an icon and a title from the custom_tab layout, in the same order as the
     * pages added in setupViewPager.
     */
    private void setupTabs() {
        View customTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        LinearLayout ll = customTab.findViewById(R.id.ll_customtab);
        TextView tvTitle = customTab.findViewById(R.id.txt_name);
        ImageView imgTxt = customTab.findViewById(R.id.img_icon);
        tvTitle.setText("Font");
        imgTxt.setImageResource(R.drawable.font);
        tabLayout.getTabAt(0).setCustomView(customTab);

        View customTab1 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tvTitle1 = customTab1.findViewById(R.id.txt_name);
        ImageView imgText1 = customTab1.findViewById(R.id.img_icon);
        tvTitle1.setText("Format");
        imgText1.setImageResource(R.drawable.formate);
        tabLayout.getTabAt(1).setCustomView(customTab1);


        View customTab2 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tvTitle2 = customTab2.findViewById(R.id.txt_name);
        ImageView imgText2 = customTab2.findViewById(R.id.img_icon);
        tvTitle2.setText("Color");
        imgText2.setImageResource(R.drawable.colour);
        tabLayout.getTabAt(2).setCustomView(customTab2);

        View customTab3 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tvTitle3 = customTab3.findViewById(R.id.txt_name);
        ImageView imgText3 = customTab3.findViewById(R.id.img_icon);
        tvTitle3.setText("Highlight");
        imgText3.setImageResource(R.drawable.highlight);
        tabLayout.getTabAt(3).setCustomView(customTab3);

        View customTab4 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tvTitle4 = customTab4.findViewById(R.id.txt_name);
        ImageView imgText4 = customTab4.findViewById(R.id.img_icon);
        tvTitle4.setText("Shadow");
        imgText4.setImageResource(R.drawable.shadow);
        tabLayout.getTabAt(4).setCustomView(customTab4);

        View customTab5 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tvTitle5 = customTab5.findViewById(R.id.txt_name);
        ImageView imgText5 = customTab5.findViewById(R.id.img_icon);
        tvTitle5.setText("Spacing");
        imgText5.setImageResource(R.drawable.spacing);
        tabLayout.getTabAt(5).setCustomView(customTab5);
    }

    /**
     * Adds the text-tool pages in tab order and registers this activity as each page's listener,
     * so page controls call the styling methods below.
     */
    private void setupViewPager(final ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        FontFragment fontFragment = new FontFragment();
        fontFragment.setListener(this);
        adapter.addFragment(fontFragment, "Font");
        FormatFragment formatFragment = new FormatFragment();
        adapter.addFragment(formatFragment, "Format");
        formatFragment.setListener(this);
        ColorFragment colorFragment = new ColorFragment();
        adapter.addFragment(colorFragment, "Color");
        colorFragment.setListener(this);

        TextHighlightFragment frgmntHighlight = new TextHighlightFragment();
        adapter.addFragment(frgmntHighlight, "Highlight");
        frgmntHighlight.setListener(this);

        TextShadowFragment frgmntShadow = new TextShadowFragment();
        adapter.addFragment(frgmntShadow, "Shadow");
        frgmntShadow.setListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextSpacingFragment frgmntSpacing = new TextSpacingFragment();
            adapter.addFragment(frgmntSpacing, "Spacing");
            frgmntSpacing.setListener(this);
        }

        viewPager.setAdapter(adapter);
        // The offscreen limit is at least the page count, so every page stays alive and keeps its
        // control state while the user switches tabs.
        viewPager.setOffscreenPageLimit(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 7 : 6);
        viewPager.beginFakeDrag();
        // Selecting a tab shows the tool panel, leaving a tab hides it, and reselecting the
        // current tab toggles it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (textToolLayout.getVisibility() == View.VISIBLE) {
                    textToolLayout.setVisibility(View.INVISIBLE);
                } else {
                    textToolLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                textToolLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.beginFakeDrag();
                textToolLayout.setVisibility(View.VISIBLE);
                viewPager.setEnabled(false);
            }
        });
    }


    /**
     * The dialog is kept in this.dialog so that onDestroy can dismiss it; closing it hides the
     * keyboard and clears pendingTextEdit.
     */
    private void showTextDialog(String inputText) {
        TextEditorDialog dialog = new TextEditorDialog(this, inputText);
        this.dialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                hideKeyboard(dialogInterface);
                pendingTextEdit = false;
            }
        });
        // The transparent window background lets the dialog's own layout define its visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Handles back in layers: fragment screens on the back stack are popped first, and the discard
     * dialog appears only when neither tagged fragment is present.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag("QUOTES") != null) {
            // Flag 0 pops the entries above the one named "EDIT" and keeps "EDIT" itself.
            getSupportFragmentManager().popBackStack("EDIT", 0);
        } else if (getSupportFragmentManager().findFragmentByTag("EDIT") != null) {
            // POP_BACK_STACK_INCLUSIVE with a null name clears the whole back stack.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {


            final Dialog discardDialog = new Dialog(this);
            discardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only Discard, which finishes the activity, or Keep closes the
            // dialog.
            discardDialog.setCancelable(false);
            discardDialog.setContentView(R.layout.discard_dialog);
            discardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView discardYes = discardDialog.findViewById(R.id.tv_discard);
            TextView discardNo = discardDialog.findViewById(R.id.tv_keep);

            discardYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    discardDialog.dismiss();
                    finish();
                }
            });

            discardNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    discardDialog.cancel();

                }
            });

            discardDialog.show();


        }
    }


    /**
     * Request code 100 is the value onActivityResult checks to recognise the picked image.
     */
    void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
    }


    /**
     * Dispatches the clicks wired in initViews by view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgPhotoEditor:
                // Runs only once per gate cycle; a later tap does nothing until bindTextView or
                // onTextEntered resets editTapCount.
                if (editTapCount == 0) {
                    photoEditor.clearSelection();
                    textToolLayout.setVisibility(View.VISIBLE);
                    if (tabIndex == 0) {
                        tabIndex = 1;
                    }
                    tabLayout.getTabAt(tabIndex).select();
                    textEditedCount = 0;
                    editTapCount++;
                }
                break;
            case R.id.imgback:
                onBackPressed();
                break;
            case R.id.iv_opengallery:
                openGallery();
                break;
            case R.id.next_save:
                // The snapshot covers editRelativeLayout, which holds the picture and the text
                // over it.
                editRelativeLayout.setDrawingCacheEnabled(true);
                Bitmap b = editRelativeLayout.getDrawingCache();
                // The cache bitmap is copied first, because disabling the drawing cache releases
                // the cached bitmap.
                Bitmap finalBitmap = Bitmap.createBitmap(b);
                editRelativeLayout.setDrawingCacheEnabled(false);
                // The millisecond timestamp gives each save its own file name, for example
                // DiwaliImage_1700000000000.png.
                String filename = "DiwaliImage_" + System.currentTimeMillis() + ".png";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveToMediaStore(EditPhotoActivity.this, finalBitmap, "share", "image/png", filename);
                } else {
                    saveToFile(finalBitmap, "share", filename);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Only RESULT_OK with request code 100 is handled. The Uri is read on a worker thread, while
     * decoding and layout changes are posted to the UI thread through previewImage.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == RESULT_OK) {
                    if (requestCode == 100) {

                        // selectedImageUri is stored in a field so that the posted Runnable can
                        // read it.
                        selectedImageUri = data.getData();
                        Log.e("selectedImageUri", "" + selectedImageUri);
                        // The resolved path is only written to the log.
                        String pathimg = getPathFromUri(selectedImageUri);

                        if (null != selectedImageUri) {
                            Log.i("pathimg", "Image Path : " + getPathFromUri(selectedImageUri) + pathimg);


                            previewImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                                        DisplayMetrics mtrs = getResources().getDisplayMetrics();
                                        // These header and banner dimensions differ from the ones
                                        // used in onCreate, so a gallery picture is fitted to a
                                        // different height.
                                        int headerHeight = Math.round(getResources().getDimension(R.dimen.fiveseven));
                                        int bannerHeight = Math.round(getResources().getDimension(R.dimen.sevenzero));
                                        canvasHeight = mtrs.heightPixels - (headerHeight + bannerHeight);
                                        canvasWidth = mtrs.widthPixels;
                                        Bitmap photo = scaleBitmap(bitmap, canvasWidth, canvasHeight);
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editRelativeLayout.getLayoutParams();
                                        photo.getHeight();
                                        editRelativeLayout.getHeight();
                                        photo.getHeight();
                                        // The layout is resized to the new picture, so the saved
                                        // snapshot follows the gallery image's proportions.
                                        layoutParams.width = photo.getWidth();
                                        layoutParams.height = photo.getHeight();
                                        editRelativeLayout.setLayoutParams(layoutParams);
                                        editRelativeLayout.setMinimumHeight(photo.getHeight());
                                        editRelativeLayout.setMinimumHeight(photo.getWidth());
                                        previewImage.getLayoutParams().height = photo.getHeight();
                                        previewImage.requestLayout();
                                        previewImage.setImageBitmap(photo);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(EditPhotoActivity.this, "Fail to load image", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }


                    }
                }
            }
        });
        thread.start();
    }


    /**
     * Returns the DATA column of the first row the provider answers with for this Uri.
     */
    public String getPathFromUri(Uri uri) {
        // Get the path from the Uri
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // The cursor is null when the provider cannot answer the query, and the DATA column may be
        // absent or null for some providers: the path is then null.
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst() && columnIndex >= 0) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }


    @Override
    public void onDestroy() {
        // The text dialog is dismissed before destruction so its window is not leaked from a
        // finished activity.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The home button goes through the same layered back handling as the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onFragmentAttached, onFragmentCancelled and onFragmentPicked have empty bodies, so those
     * editor events change nothing here.
     */
    @Override
    public void onFragmentAttached(ItemView itemView) {

    }

    @Override
    public void onFragmentCancelled(ItemView itemView) {

    }

    @Override
    public void onFragmentPicked(ItemView itemView, int i) {

    }

    /**
     * Selecting an item on the canvas hides the tool panel, selects the current tab and resets the
     * tap gate counters.
     */
    @Override
    public void onFragmentSelected(ItemView itemView, int i) {

        textToolLayout.setVisibility(View.GONE);
        if (tabIndex == 0) {
            tabIndex = 1;
        }
        tabLayout.getTabAt(tabIndex).select();
        textEditedCount = 0;
        editTapCount++;

    }

    /**
     * Opens the text dialog with the tapped item's text only when pendingTextEdit is set.
     */
    @Override
    public void onItemClick(View view, String str, int color) {
        if (EditPhotoActivity.pendingTextEdit) {
            showTextDialog(str);
        }
    }

    /**
     * Hides the soft keyboard from whichever view in the activity has focus; when nothing is
     * focused it does nothing.
     */
    @SuppressLint("WrongConstant")
    public void hideKeyboard(DialogInterface pDialog) {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clears any shader so the solid colour shows, then reapplies the stored textAlpha, because
     * setTextColor alone would reset the transparency.
     */
    @Override
    public void applyTextColor(int i) {
        textView.getPaint().setShader(null);
        textView.setTextColor(i);
        textView.setTextColor(textView.getTextColors().withAlpha(textAlpha));
    }

    /**
     * Binds the item that styling calls will act on and, on the first call after a canvas tap,
     * reopens the tap gate.
     */
    @Override
    public void bindTextView(StrokeTextView stroketextview, RoundFrameLayout roundframelayout) {
        textView = stroketextview;
        roundFrame = roundframelayout;
        if (textEditedCount == 0) {
            editTapCount = 0;
            textEditedCount++;
        }

    }

    /**
     * Binds the target views without touching the tap gate counters.
     */
    @Override
    public void bindViews(StrokeTextView strokeTextView, RoundFrameLayout roundFrameLayout) {
        textView = strokeTextView;
        roundFrame = roundFrameLayout;
    }

    /**
     * Loads the font from assets/font/ under the given file name and reapplies the stored
     * styleType, so a bold text stays bold after a font change.
     */
    @Override
    public void setFontFamily(String fontFamily) {
        Typeface mFont = Typeface.createFromAsset(getAssets(), "font/" + fontFamily);
        // styleType keeps the chosen style across font changes: 1 bold italic, 2 bold, 3 italic,
        // anything else normal.
        if (styleType == 1) {
            textView.setTypeface(mFont, Typeface.BOLD_ITALIC);
        } else if (styleType == 2) {
            textView.setTypeface(mFont, Typeface.BOLD);
        } else if (styleType == 3) {
            textView.setTypeface(mFont, Typeface.ITALIC);
        } else {
            textView.setTypeface(mFont, Typeface.NORMAL);
        }
    }

    /**
     * TextView letter spacing is given in ems, so 0.1 adds a tenth of the text size between
     * letters.
     */
    @Override
    public void setLetterSpacing(float letterSpacing) {
        textView.setLetterSpacing(letterSpacing);
    }

    @Override
    public void onSpacingChanged(int lineSpacing) {

    }

    /**
     * The value is in dp and is converted to extra line spacing by setLineSpacingFor.
     */
    @Override
    public void setLineSpacing(int lineSpacing) {
        setLineSpacingFor(textView, lineSpacing);
    }

    @Override
    public void setRoundCorner(int cornerRadius) {
        // Rounds the corners of the frame behind the text, not the glyphs themselves.
        roundFrame.getDelegate().setRadius(cornerRadius);
    }

    @Override
    public void setShadowColor(int shadowColor) {
        // The shadow colour is kept, so setShadowOffset and setShadowRadius redraw
        // with it; a text colour pick leaves it alone.
        this.shadowColor = shadowColor;
        // The stroke is set to zero before the shadow is drawn.
        textView.setStrokeWidth(0);
        textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
    }

    @Override
    public void setShadowOffset(int offset) {
        // The same offset is used for dx and dy, so 4 moves the shadow 4 px right and 4 px down.
        shadowOffset = offset;
        textView.setStrokeWidth(0);
        textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);

    }

    @Override
    public void setShadowRadius(int radius) {
        // Radius 0 draws no blur; the stored colour and offset are reused.
        shadowRadius = radius;
        textView.setStrokeWidth(0);
        textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
    }

    @Override
    public void setTextAlignment(int alignment) {
        // 1 left, 2 centre, 3 right; any other value leaves the gravity unchanged.
        if (alignment == 1) {
            textView.setGravity(Gravity.LEFT);
        } else if (alignment == 2) {
            textView.setGravity(Gravity.CENTER);
        } else if (alignment == 3) {
            textView.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void setTextAlpha(int alpha) {
        // Stored so that applyTextColor keeps this alpha on later colour picks.
        textAlpha = alpha;
        textView.setTextColor(textView.getTextColors().withAlpha(alpha));
    }

    @Override
    public void setTextColor(int color) {
        // Colours the frame background behind the text, not the text. For example, 0xFFFF0000 with
        // prefix "66" becomes "#66FF0000"; the colour's own alpha is dropped by the 0xFFFFFF mask.
        fillColorValue = color;
        String hexValue = String.format("%06X", (0xFFFFFF & color));
        roundFrame.getDelegate().setBackgroundColor(Color.parseColor("#" + colorHexPrefix + hexValue));
    }

    @Override
    public void setTextColorHex(String hex) {
        // Rebuilds the background from the stored fill colour with the new alpha digits, so the
        // hex string must be exactly two hex digits for parseColor to accept it.
        String hexFillColorValue = String.format("%06X", (0xFFFFFF & fillColorValue));
        colorHexPrefix = hex;
        roundFrame.getDelegate().setBackgroundColor(Color.parseColor("#" + colorHexPrefix + hexFillColorValue));
    }

    @Override
    public void setTextPadding(int padding) {
        // The same padding on all four sides widens the frame around the text.
        roundFrame.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setTextSize(int sizeInt) {
        // The int is applied in sp, the unit TextView.setTextSize uses by default.
        textView.setTextSize(sizeInt);
        Log.d("TEXTTTTT", "onTextSize " + sizeInt);
    }

    @Override
    public void setTextStyle(int style) {
        // Cases 1 to 4 store styleType so that setFontFamily can reapply it; 5 and 6 only switch
        // all-caps, and other values do nothing.
        switch (style) {
            case 1:
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                styleType = style;
                break;
            case 2:
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                styleType = style;
                break;
            case 3:
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                styleType = style;
                break;
            case 4:
                // Typeface.create is used here so that the normal style replaces any bold or
                // italic style on the current font.
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
                styleType = style;
                break;
            case 5:
                textView.setAllCaps(true);
                break;
            case 6:
                textView.setAllCaps(false);
                break;
        }
    }


    @Override
    public void onTextEntered(String inputText) {
        // Replaces the bound text view's text with the dialog's input, then reopens the tap gate
        // once per cycle as bindTextView does.
        textView.setText(inputText);
        if (textEditedCount == 0) {
            editTapCount = 0;
            textEditedCount++;
        }

    }

    // convert the dp to pixel
    public int dpToPx(float dp) {
        // Scales by densityDpi / 160 and truncates; for example, 10 dp at 420 dpi gives (int)
        // 26.25 = 26 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.densityDpi / 160f));
        return px;
    }

}
