package com.solrevel.happydiwali;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.photoeditor.happydiwaligif.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Pages through the GIFs passed in "Data" from "pos": bundled GifItems when "status" is "1",
 * online FrameItems when it is "2". Save writes the shown GIF into DCIM/<folderName>.
 */
public class GifViewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<?> items;
    private boolean bundled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);
        Bundle b = getIntent().getExtras();
        // Every item must be a GifItem when status is "1" and a FrameItem otherwise, since the
        // adapter casts each one by that flag.
        items = (ArrayList<?>) b.getSerializable("Data");
        // A missing or unknown status counts as online.
        bundled = "1".equals(b.getString("status"));

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewerPagerAdapter(items, bundled, true));
        // This is set after the adapter because ViewPager clamps the index to the adapter's range.
        // A missing pos gives 0.
        viewPager.setCurrentItem(b.getInt("pos"));
        findViewById(R.id.btnSave).setOnClickListener(v -> saveShownGif());
    }

    /**
     * Saves the bytes of the GifDrawable Glide put into the shown page, so a bundled and an online
     * GIF are saved alike. A page whose GIF has not loaded yet ends in the failure toast.
     */
    private void saveShownGif() {
        try {
            // A page not yet created gives null here, and a drawable that is not a GifDrawable
            // fails the cast. Both end in the catch below.
            ImageView imageView = viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.imgstatusdisplay);
            // getBuffer returns a fresh view of the original GIF data; its position is wherever
            // the decoder left it, so it is read from the start.
            ByteBuffer buffer = ((GifDrawable) imageView.getDrawable()).getBuffer();
            // The limit is the GIF's length, so a 48,000-byte GIF fills a 48,000-byte array.
            byte[] data = new byte[buffer.limit()];
            buffer.position(0);
            buffer.get(data);
            // The millisecond timestamp gives each save its own name.
            saveToGallery(this, data, "DiwaliGif_" + System.currentTimeMillis() + ".gif", "image/gif");
            Toast.makeText(this, getString(R.string.image_save_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes data as fileName into DCIM/<folderName>, the folder the Downloads tab lists: through
     * MediaStore from Q on, straight into the public folder before. Also used by
     * ImageViewActivity.
     */
    static void saveToGallery(Context context, byte[] data, String fileName, String mimeType) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + AppUtils.folderName);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                out.write(data);
            } catch (IOException e) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
                // Rethrown after the delete so the caller still shows its failure toast.
                throw e;
            }
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppUtils.folderName);
            // A false result, as for an existing folder, is ignored. If the folder is really
            // missing, opening the stream throws.
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            // The scan broadcast makes the new file show up in the gallery.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(scanIntent);
        }
    }

    /**
     * One pagerviewitem per item, tagged with its position so Save can find the shown one: bundled
     * items load by drawable id, online ones by address, GIFs as GIFs. ImageViewActivity uses it
     * too.
     */
    static class ViewerPagerAdapter extends PagerAdapter {
        private final ArrayList<?> items;
        private final boolean bundled;
        private final boolean asGif;

        ViewerPagerAdapter(ArrayList<?> items, boolean bundled, boolean asGif) {
            this.items = items;
            this.bundled = bundled;
            this.asGif = asGif;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is not attached here because addView below adds it.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.pagerviewitem, container, false);
            ImageView imageView = page.findViewById(R.id.imgstatusdisplay);
            Object model = bundled ? (Object) ((GifItem) items.get(position)).drawableId : ((FrameItem) items.get(position)).getValue();
            RequestManager glide = Glide.with(container);
            (asGif ? glide.asGif().load(model) : glide.load(model)).into(imageView);
            // The tag is an Integer, and findViewWithTag matches it with equals against the boxed
            // current item.
            page.setTag(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == object;
        }
    }
}
