package com.solrevel.happydiwali;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.photoeditor.happydiwaligif.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Pages through the images passed in "Data" from "pos": bundled GifItems when "status" is "1",
 * online FrameItems when it is "2". Save writes the shown image into DCIM/<folderName> as a JPEG;
 * Edit, shown for bundled images only, opens the shown image in EditPhotoActivity.
 */
public class ImageViewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<?> items;
    private boolean bundled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        Bundle b = getIntent().getExtras();
        items = (ArrayList<?>) b.getSerializable("Data");
        bundled = "1".equals(b.getString("status"));

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new GifViewActivity.ViewerPagerAdapter(items, bundled, false));
        viewPager.setCurrentItem(b.getInt("pos"));
        findViewById(R.id.btnSave).setOnClickListener(v -> saveShownImage());
        View editButton = findViewById(R.id.btnEdit);
        // Edit needs a drawable id, which only bundled items carry, so it is hidden for online
        // lists.
        editButton.setVisibility(bundled ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(v -> editShownImage());
    }

    /**
     * The editor takes the drawable id as "pos" and the placeholder text as "message".
     */
    private void editShownImage() {
        Intent intent = new Intent(this, EditPhotoActivity.class);
        // This is only reached for bundled lists, where the cast to GifItem holds.
        intent.putExtra("pos", ((GifItem) items.get(viewPager.getCurrentItem())).drawableId);
        intent.putExtra("message", getString(R.string.double_tap));
        startActivity(intent);
    }

    /**
     * Draws the drawable of the shown page into a bitmap on white (JPEG has no alpha) and saves it
     * as a JPEG. A page whose image has not loaded yet ends in the failure toast.
     */
    private void saveShownImage() {
        try {
            // The shown page is found by the position tag the shared adapter sets.
            ImageView imageView = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.imgstatusdisplay);
            Drawable drawable = imageView.getDrawable();
            // A drawable without an intrinsic size reports -1, and createBitmap throws for a size
            // below 1. The catch turns that into the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // The drawable is drawn at its own size, then given back the bounds the ImageView set.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
            drawable.setBounds(bounds);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 100 is the top of JPEG's 0-100 quality range.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            GifViewActivity.saveToGallery(this, out.toByteArray(), "DiwaliImage_" + System.currentTimeMillis() + ".jpeg", "image/jpeg");
            Toast.makeText(this, getString(R.string.image_save_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }
}
