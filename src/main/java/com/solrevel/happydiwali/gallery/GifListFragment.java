/*
 * Lists the saved GIFs in the app's DCIM folder as a two-column grid and opens a viewer when one
 * is tapped. loadGifs picks the source by Android version: before Q it scans the folder's files,
 * and from Q on it queries MediaStore by bucket name. Both paths build a newest-first list of URIs
 * and install a new GifAdapter, or clear the adapter and show the empty layout when nothing
 * matches. Pull-to-refresh and the retry button both rerun loadGifs. A tap stores the adapter's
 * list and the tapped position in fields that openGifViewer passes on to the viewer activity.
 */
package com.solrevel.happydiwali.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.AppUtils;
import com.solrevel.happydiwali.DiwaliGifApplication;
import com.solrevel.happydiwali.DownloadedImageDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class GifListFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private GifAdapter gifAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set together with selectedPos on each tap, just before openGifViewer reads both.
     */
    private ArrayList<Uri> selectedUris;
    private int selectedPos = 0;

    private void loadGifs() {
        // This path is only used before Q; from Q on, the folder is found by its MediaStore bucket
        // name instead.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + AppUtils.folderName);


        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {

            loadGifsFromFolder(myDir);

        } else {

            loadGifsFromMediaStore();
        }
    }


    private static Uri uriFromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private void loadGifsFromMediaStore() {
        ArrayList<Uri> images = new ArrayList<>();
        // Matches rows whose containing folder is named AppUtils.folderName.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?";

        String[] selectionArgs = new String[]{AppUtils.folderName};

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
        };

        // The rows come sorted by DATE_MODIFIED descending, so the list is newest first without
        // any sorting here.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        while (cursor.moveToNext()) {
            // Each row costs a second query, because getFilePath looks up the row's DATA path to
            // read its extension.
            String filePath = getFilePath(getActivity(), uriFromCursor(cursor));
            // The extension is everything from the last dot, so "/DCIM/x/card.gif" gives ".gif".
            // The match is case sensitive, so ".GIF" is skipped.
            String imageExt = filePath.substring(filePath.lastIndexOf('.'));
            if (imageExt.equals(".gif")) {
                images.add(uriFromCursor(cursor));
            }
        }
        cursor.close();

        // When nothing is found, the old list is taken away; refreshing stops and the empty view
        // is shown.
        if (images.size() > 0) {
            // A fresh adapter replaces the previous one on every load, so a refresh never appends
            // to an old list.
            gifAdapter = new GifAdapter(requireActivity(), images);
            recyclerView.setAdapter(gifAdapter);
            swipeRefresh.setRefreshing(false);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setAdapter(null);
            swipeRefresh.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openGifViewer() {
        // The URI list goes through a static field on DiwaliGifApplication; only the position,
        // title and type travel in the intent.
        DiwaliGifApplication.mediaUris = selectedUris;
        Intent intent = new Intent(getActivity(), DownloadedImageDisplay.class);
        intent.putExtra("pos", selectedPos);
        intent.putExtra("title", "Share Gifs");
        intent.putExtra("type", "GIF");
        startActivity(intent);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloadfragment, container, false);
        recyclerView = view.findViewById(R.id.mRecycleview);
        emptyLayout = view.findViewById(R.id.lldownloadfile);
        Button buttonRetry = view.findViewById(R.id.buttonretry);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

        // loadGifs uses recyclerView, emptyLayout and swipeRefresh, so it must run after the
        // lookups above have assigned them.
        loadGifs();

        recyclerView.setLayoutManager(mLayoutManager);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Each load path turns the spinner off again when it finishes.
                swipeRefresh.setRefreshing(true);
                loadGifs();
            }
        });
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the same load as a pull, without setting the spinner first.
                loadGifs();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Queries one content URI for its DATA column and returns the value in the first row. The
     * finally block closes the cursor even when the return or an exception leaves the try.
     */
    public String getFilePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {

            String column = MediaStore.MediaColumns.DATA;
            String[] projection = {column};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            return cursor.getString(column_index);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Collects the files in root whose absolute path ends with ".gif", sorts them newest first and
     * shows them as file URIs. listFiles returns null when root is missing or unreadable; that
     * case falls through to the empty layout.
     */
    public ArrayList<File> loadGifsFromFolder(File root) {

        ArrayList<File> f = new ArrayList<File>();
        File[] files = root.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (file.getAbsolutePath().endsWith(".gif")) {

                    f.addAll(Arrays.asList(file));
                }
            }

            // Comparing file 2 to file 1 reverses the order, so a file modified at 2000 sorts
            // before one modified at 1000.
            Collections.sort(f, (o1, o2) -> {
                Long lastModifiedOfFile1 = o1.lastModified();
                Long lastModifiedOfFile2 = o2.lastModified();
                return Long.valueOf(lastModifiedOfFile2).compareTo(lastModifiedOfFile1);
            });


        }
        if (f.size() > 0) {

            ArrayList<Uri> images = new ArrayList<>();
            for (int i = 0; i < f.size(); i++) {
                images.add(Uri.fromFile(f.get(i)));
            }

            GifAdapter adapter = new GifAdapter(requireActivity(), images);
            recyclerView.setAdapter(adapter);

            swipeRefresh.setRefreshing(false);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setAdapter(null);
            swipeRefresh.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }


        return f;
    }

    /**
     * Binds each URI to a grid cell that plays it as an animated GIF, and reports taps back to the
     * fragment's selection fields.
     */
    private class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private ArrayList<Uri> uris;

        private GifAdapter(Context ctx, ArrayList<Uri> uris) {

            this.uris = uris;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_imgaegifitem, viewGroup, false);

            return new GifViewHolder(view);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            GifViewHolder gifViewHolder = (GifViewHolder) holder;


            Uri uri = uris.get(i);


            // asGif makes Glide decode an animated GifDrawable. The listener hides the cell's
            // spinner on both success and failure, and returning false lets Glide still place the
            // result or error into the ImageView.
            com.bumptech.glide.Glide.with(GifListFragment.this.requireActivity()).asGif().load(uri).listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {

                public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    gifViewHolder.progress.setVisibility(View.GONE);
                    return false;
                }

                public boolean onLoadFailed(GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                    gifViewHolder.progress.setVisibility(View.GONE);
                    return false;
                }
            }).apply(AppUtils.glideOptions()).into(gifViewHolder.image);
            // The click reads the holder's position at tap time rather than the bound i, so it
            // stays correct after items shift.
            gifViewHolder.image.setOnClickListener(view -> onItemClick(holder, view));
        }

        private void onItemClick(RecyclerView.ViewHolder holder, View view) {

            // The whole list goes to the viewer, with the tapped index as its starting position.
            selectedUris = uris;
            selectedPos = holder.getAdapterPosition();
            openGifViewer();
        }


        public int getItemCount() {
            return uris.size();
        }

        private class GifViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ProgressBar progress;

            private GifViewHolder(View view) {
                super(view);
                progress = view.findViewById(R.id.progressBar);
                image = view.findViewById(R.id.ivImage);
            }
        }
    }
}
