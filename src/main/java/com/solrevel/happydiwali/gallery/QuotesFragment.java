/*
 * Shows quotes read from the quotes.txt asset as a list of cards, each with one of six background
 * drawables chosen at random. Each card offers copy, edit, save and share. Copy puts the text on
 * the clipboard, and edit shows an interstitial ad and then opens EditPhotoActivity with the
 * card's background and text. Save and share render the card to a PNG, written through MediaStore
 * on Android Q and later or to a file in the DCIM folder before that. Both writers then call
 * handleSavedImage, which confirms the save or opens a share chooser depending on the type string.
 */
package com.solrevel.happydiwali.gallery;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.AppUtils;
import com.solrevel.happydiwali.EditPhotoActivity;
import com.solrevel.happydiwali.QuoteItem;
import com.solrevel.happydiwali.ads.InterstitialAdManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class QuotesFragment extends Fragment {

    /**
     * The list outlives the view; onCreateView clears and refills it each time the view is
     * created.
     */
    private ArrayList<QuoteItem> quotes = new ArrayList<>();


    /**
     * Inserts a MediaStore row under DCIM/AppUtils.folderName, writes the bitmap into it, asks the
     * media scanner to index it, then passes the content URI on. Any exception ends in the "Fail
     * to create file" toast.
     */
    private void saveWithMediaStore(Context ctx, Bitmap bitmapImage, String type, String mimeType, String displayName) {
        try {


            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + AppUtils.folderName);

            ContentResolver resolver = ctx.getContentResolver();
            Uri uri = null;
            OutputStream outputStream = null;

            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                outputStream = resolver.openOutputStream(uri);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (IOException e) {
                // A row that was inserted but could not be written is deleted before rethrowing;
                // the outer catch then shows the toast.
                if (uri != null) {
                    // Don't leave an orphan entry in the MediaStore
                    resolver.delete(uri, null, null);
                }
                throw e;
            } finally {
                // Closing in finally runs on both the success path and the failure path.
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(uri);
            getActivity().sendBroadcast(scanIntent);

            // Reached only after the stream is closed, so the image that is confirmed or shared is
            // fully written.
            handleSavedImage(type, uri);

        } catch (Exception e) {
            Toast.makeText(requireContext(), "Fail to create file", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Used before Q: creates DCIM/AppUtils.folderName if needed, writes the bitmap there as a PNG,
     * then scans and hands on the result.
     */
    private void saveToFile(Bitmap bitmapImage, String type, String filename) {
        try {

            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/" + AppUtils.folderName);
            myDir.mkdirs();
            File file = new File(myDir, filename);
            // A file with the same name is deleted first, so the new image replaces it; names
            // carry a millisecond timestamp, so a clash needs two saves in the same millisecond.
            if (file.exists())
                file.delete();
            if (!file.exists())
                file.createNewFile();

            FileOutputStream out = new FileOutputStream(file);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            getActivity().sendBroadcast(scanIntent);
            handleSavedImage(type, AppUtils.getUriForFile(requireContext(), file));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * "save" only confirms with a toast; any other type, which in practice is "share", sends the
     * image through a chooser.
     */
    private void handleSavedImage(String type, Uri profileUri) {
        if (type.equals("save")) {
            Toast.makeText(getActivity(), getString(R.string.image_save_success), Toast.LENGTH_SHORT).show();

        } else {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The saved file is a PNG.
                shareIntent.setType("image/png");

                shareIntent.putExtra(Intent.EXTRA_STREAM, profileUri);
                // The flag grants the receiving app read access to this URI for the send.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));


            } catch (NullPointerException e1) {
                Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                e1.printStackTrace();
            } catch (ActivityNotFoundException anf) {
                // Shown when no app can take the share.
                Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.categorylayout, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.mRecycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declared outside the try so every catch can close it.
        BufferedReader bufferedReader = null;
        // The fragment keeps its list when only its view is made again, so the list is read anew.
        quotes.clear();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("quotes.txt"), "UTF-8"));
            // This first line is read before the loop and never added, so the quotes come from the
            // second line onward. Each pass then reads the next line and stops at null, which
            // marks the end of the file.
            String str = bufferedReader.readLine();
            while (true) {
                if (str == null) {
                    break;
                }
                str = bufferedReader.readLine();
                if (str != null) {
                    QuoteItem quote = new QuoteItem();
                    quote.setName(str);
                    quotes.add(quote);
                }
            }
            for (int i = 0; i < quotes.size(); i++) {
                // nextInt(6) yields 0 to 5, one valid index into the adapter's six imageIds; a new
                // value is drawn each time the view is created.
                quotes.get(i).setCount(new Random().nextInt(6));

            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e2) {

            // On a read error, the lines read so far stay in the list and are still shown.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e3) {
                }

            }
        } catch (Throwable th) {

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e4) {
                }
            }
            // Any other throwable is rethrown after the reader is closed.
            throw th;
        }
        recyclerView.setAdapter(new QuotesAdapter(quotes));
        return view;
    }

    public class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<QuoteItem> items;
        /**
         * Six backgrounds, matching the 0 to 5 range of the random count.
         */
        public int[] imageIds = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_3, R.drawable.img_4, R.drawable.img_5, R.drawable.img_6};

        private QuotesAdapter(ArrayList<QuoteItem> arrayList) {
            this.items = arrayList;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new QuoteHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shayri_detail, viewGroup, false));
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            QuoteHolder quoteHolder = (QuoteHolder) holder;
            quoteHolder.text.setText(this.items.get(i).getName());
            // getCount must stay within imageIds' length (6).
            quoteHolder.imageView.setImageResource(this.imageIds[this.items.get(i).getCount()]);
        }

        public int getItemCount() {
            return this.items.size();
        }

        /**
         * One card. Its text and all four buttons send their clicks to onClick, which tells them
         * apart by view id.
         */
        public class QuoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView text;
            RelativeLayout root;
            LinearLayout saveButton, copyButton, shareButton, editButton;
            ImageView imageView;

            QuoteHolder(View view) {
                super(view);
                text = view.findViewById(R.id.txItem);
                // Taps on the text match no case in onClick and end in the default return.
                text.setOnClickListener(this);
                root = view.findViewById(R.id.rl_detail);
                saveButton = view.findViewById(R.id.ll_save);
                imageView = view.findViewById(R.id.img_bg);
                copyButton = view.findViewById(R.id.ll_copy);
                shareButton = view.findViewById(R.id.ll_share);
                editButton = view.findViewById(R.id.ll_edit);
                editButton.setOnClickListener(this);
                copyButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                saveButton.setOnClickListener(this);
            }

            public void onClick(View view) {
                Toast toast;
                // Only the copy case breaks to the shared toast.show at the end; every other case
                // returns.
                switch (view.getId()) {
                    case R.id.ll_copy:
                        // getAdapterPosition() is the holder's current adapter position.
                        String text = QuotesAdapter.this.items.get(getAdapterPosition()).getName();
                        // Before HONEYCOMB only the old text ClipboardManager exists; later
                        // versions set a plain-text ClipData.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ((ClipboardManager) QuotesFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                        } else {
                            ((android.content.ClipboardManager) QuotesFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text label", text));
                        }
                        toast = Toast.makeText(QuotesFragment.this.getActivity(), "Copied to clipboard", Toast.LENGTH_SHORT);
                        break;
                    case R.id.ll_edit:
                        // The editor opens only after the ad manager calls onFinished, and the
                        // card's position is read at that moment.
                        InterstitialAdManager.getInstance().showAd(QuotesFragment.this.getActivity(), new InterstitialAdManager.InterstitialCallback() {
                            @Override
                            public void onFinished() {
                                Intent intent = new Intent(QuotesFragment.this.getActivity(), EditPhotoActivity.class);
                                Bundle bundle = new Bundle();
                                // "pos" carries the drawable resource id of the card's background,
                                // not the list position; "message" carries the quote text.
                                bundle.putInt("pos", QuotesAdapter.this.imageIds[QuotesAdapter.this.items.get(QuoteHolder.this.getAdapterPosition()).getCount()]);
                                bundle.putString("message", QuotesAdapter.this.items.get(QuoteHolder.this.getAdapterPosition()).getName());
                                intent.putExtras(bundle);
                                QuotesFragment.this.startActivity(intent);
                            }
                        });
                        return;
                    case R.id.ll_save:
                        // Turning the drawing cache on lets getDrawingCache return the card as
                        // drawn. createBitmap copies it, so the bitmap stays valid after the cache
                        // is turned off.
                        root.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
                        root.setDrawingCacheEnabled(false);
                        // A millisecond timestamp gives each saved file its own name.
                        String fileName = "DiwaliImage_" + System.currentTimeMillis() + ".png";

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                            saveWithMediaStore(QuotesFragment.this.requireActivity(), bitmap, "save", "image/png", fileName);

                        } else {
                            saveToFile(bitmap, "save", fileName);
                        }


                        return;
                    case R.id.ll_share:
                        try {
                            root.setDrawingCacheEnabled(true);
                            // Same capture as save, but the "share" type makes handleSavedImage
                            // open the chooser.
                            bitmap = Bitmap.createBitmap(root.getDrawingCache());
                            root.setDrawingCacheEnabled(false);

                            fileName = "DiwaliImage_" + System.currentTimeMillis() + ".png";

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                                saveWithMediaStore(QuotesFragment.this.requireActivity(), bitmap, "share", "image/png", fileName);

                            } else {
                                saveToFile(bitmap, "share", fileName);
                            }

                        } catch (ActivityNotFoundException e) {
                            toast = Toast.makeText(QuotesFragment.this.getActivity(), "Activity not found", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        return;
                    default:
                        return;
                }
                toast.show();
            }
        }
    }

}
