/*
 * Shows the JPEG images saved in the app's DCIM folder as a two-column grid, newest first, and
 * opens a viewer on tap. Loads run synchronously on the main thread from onCreateView,
 * swipe-to-refresh or the retry button. One of two paths runs depending on the Android version: a
 * File scan of the folder or a MediaStore query by bucket name. Either path builds Uris, installs
 * a fresh ImageAdapter, stops the spinner and toggles the empty layout. A tap stores the adapter's
 * list and position in fields, runs an interstitial ad, and starts DownloadedImageDisplay only
 * after the ad flow finishes.
 */
package com.solrevel.happydiwali;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.ads.InterstitialAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ImageListFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyLayout;
    /**
     * Snapshot of the tapped adapter's Uri list, written in onItemClick and published by
     * openViewer; it stays null until the first tap.
     */
    private ArrayList<Uri> imageUris;
    private int selectedPosition = 0;

    // Below Android 10 the folder is read directly, otherwise through MediaStore.
    private void loadImages() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + AppUtils.folderName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            listJpegFiles(file);
        } else {
            loadImagesFromMediaStore();
        }
    }

    private Uri uriFromCursor(Cursor c) {
        // The row id is appended to the external images collection, so id 42 yields that
        // collection's Uri ending in /42.
        long id = c.getLong(c.getColumnIndex(MediaStore.MediaColumns._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private void loadImagesFromMediaStore() {
        ArrayList<Uri> uris = new ArrayList<>();
        String dirName = AppUtils.folderName;
        String[] projection = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE
        };
        // Newest modification comes first, and the bucket name is passed as a bound selection
        // argument, so only images whose parent folder's display name equals AppUtils.folderName
        // match.
        String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
        String whereClause = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " =?";
        String[] selectionArgs = new String[]{dirName};

        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = getActivity().getContentResolver();

        Cursor cursor = contentResolver.query(collection, projection, whereClause, selectionArgs, sortOrder);

        while (cursor.moveToNext()) {
            Uri uri = uriFromCursor(cursor);
            // Each row's on-disk path is looked up again through getFilePath, and the suffix from
            // the last dot must equal ".jpeg" exactly, so "a.jpeg" passes while "a.jpg" or
            // "a.JPEG" is skipped.
            String filePath = getFilePath(getActivity(), uri);
            if (filePath.substring(filePath.lastIndexOf('.')).equals(".jpeg")) {
                uris.add(uriFromCursor(cursor));
            }
        }
        cursor.close();
        if (uris.size() > 0) {
            ImageAdapter imageAdapter = new ImageAdapter(requireActivity(), uris);
            recyclerView.setAdapter(imageAdapter);
            swipeRefreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // With no matches the adapter is removed, so earlier thumbnails disappear, and the
            // empty layout is shown.
            recyclerView.setAdapter(null);
            swipeRefreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening is deferred to the callback's onFinished, so the viewer starts only after the ad
     * manager reports the ad flow done.
     */
    private void showAdThenOpenViewer() {
        InterstitialAdManager.getInstance().showAd(getActivity(), new InterstitialAdManager.InterstitialCallback() {
            @Override
            public void onFinished() {
                openViewer();
            }
        });
    }

    private void openViewer() {
        // The full Uri list travels through a static field on DiwaliGifApplication rather than the
        // Intent; only the position, title and "IMG" type go as extras.
        DiwaliGifApplication.mediaUris = imageUris;
        Intent intent = new Intent(getActivity(), DownloadedImageDisplay.class);
        intent.putExtra("pos", selectedPosition);
        intent.putExtra("title", "Share Images");
        intent.putExtra("type", "IMG");
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloadfragment, container, false);
        emptyLayout = view.findViewById(R.id.lldownloadfile);
        recyclerView = view.findViewById(R.id.mRecycleview);

        Button retry = view.findViewById(R.id.buttonretry);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The first load happens immediately while the views exist, before the refresh and retry
        // listeners are attached.
        loadImages();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is forced on here, and whichever load branch runs turns it off again
                // when it finishes.
                swipeRefreshLayout.setRefreshing(true);
                loadImages();
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImages();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Grid adapter over the Uri list it was built with; each load that finds images creates a new
     * instance.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Uri> uris;


        private ImageAdapter(Context context, ArrayList<Uri> uris) {
            this.uris = uris;
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;

            private ImageViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar);
                imageView = itemView.findViewById(R.id.ivImage);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_imgaegifitem, parent, false);
            final ImageViewHolder viewHolder = new ImageViewHolder(rootView);
            return viewHolder;
        }


        /**
         * Copies this adapter's list and the holder's current adapter position into the fragment
         * before the ad, so openViewer sees the tapped item.
         */
        private void onItemClick(RecyclerView.ViewHolder holder, View view) {
            imageUris = uris;
            selectedPosition = holder.getAdapterPosition();
            showAdThenOpenViewer();
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            final ImageViewHolder holder = (ImageViewHolder) holder1;
            final Uri uri = uris.get(position);
            // Glide loads the Uri with the shared AppUtils options. Both listener methods only
            // hide the spinner and return false, so Glide still applies the result or its own
            // failure handling to the ImageView.
            Glide.with(requireActivity())
                    .load(uri)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(AppUtils.glideOptions())
                    .into(holder.imageView);
            // The listener is reattached on every bind and passes the holder, so the position is
            // read at click time rather than captured from this bind.
            holder.imageView.setOnClickListener(v -> ImageAdapter.this.onItemClick(holder1, v));
        }

    }

    /**
     * Keeps files whose absolute path ends in ".jpeg", then sorts them and turns each into a file
     * Uri for the views. A null from listFiles, as for a missing or unreadable folder, counts as
     * empty.
     */
    public ArrayList<File> listJpegFiles(File directory) {
        ArrayList<File> fileList = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (path.endsWith(".jpeg")) {
                    fileList.addAll(Arrays.asList(file));
                }
            }
        }
        // Newest files first
        Collections.sort(fileList, (file1, file2) -> {
            // file2 is compared to file1: with file1 at 100 and file2 at 200, 200.compareTo(100)
            // is positive, so file2 sorts first.
            Long secondModified = file2.lastModified();
            return secondModified.compareTo(file1.lastModified());
        });
        if (fileList.size() > 0) {
            ArrayList<Uri> images = new ArrayList<>();
            for (int i = 0; i < fileList.size(); i++) {
                images.add(Uri.fromFile(fileList.get(i)));
            }
            ImageAdapter imageAdapter = new ImageAdapter(requireActivity(), images);
            recyclerView.setAdapter(imageAdapter);
            swipeRefreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setAdapter(null);
            swipeRefreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        return fileList;
    }


    /**
     * Reads the _data column, the file system path, for a content Uri. The cursor is closed in
     * finally even when getColumnIndexOrThrow throws because the column is absent.
     */
    public String getFilePath(Context context, Uri uri) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    null);
            final int column_index = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

}
