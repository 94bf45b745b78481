/*
 * Shows a two-column grid of GIF thumbnails that comes from one of two sources: a bundled list of
 * twenty drawables, or pages of string values read from a Firebase Realtime Database node.
 * loadImages picks the source from offlineMode. The cloud path fetches the 14 highest keys and
 * reverses them so the highest key comes first. The scroll listener then calls loadMoreImages,
 * which appends older pages that end at lastvalue. A tap records the position and which list was
 * tapped, then shows an interstitial ad, and the ad callback opens ImageViewActivity with that
 * list and position.
 */
package com.solrevel.happydiwali.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.google.firebase.database.DatabaseError;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.DiwaliGifApplication;
import com.solrevel.happydiwali.ImageViewActivity;
import com.solrevel.happydiwali.GifItem;
import com.solrevel.happydiwali.FrameItem;
import com.solrevel.happydiwali.AppUtils;
import com.solrevel.happydiwali.ads.InterstitialAdManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment's own fields hold all the state that the scroll listener, the database callbacks,
 * both adapters and the ad callback share.
 */
public class OnlineImageFragment extends Fragment {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private LinearLayout messageLayout;

    private CloudGifAdapter customGifAdapter;
    private GifAdapter gridGifAdapter;
    /**
     * Holds the cloud items in display order, highest key first. Each first-page load replaces it,
     * and loadMoreImages appends to it. The whole list goes to the viewer.
     */
    private ArrayList<FrameItem> aryPic = new ArrayList<>();
    /**
     * Stays null until the bundled branch of loadImages builds it. GifAdapter holds this same list
     * object.
     */
    private ArrayList<GifItem> gridItem;

    /**
     * While true, the scroll listener asks for no further page.
     */
    private boolean loading = false;
    /**
     * Starts at 1 and becomes the size of the first cloud page. The scroll check compares the
     * adapter count against itemCount - 2.
     */
    private int itemCount = 1;
    /**
     * The lowest key fetched so far. loadMoreImages uses it as the endAt bound of the next query.
     */
    private String lastvalue = "";
    private boolean firstItem = true;

    /**
     * Only one of these two flags is set per click, and it tells the ad callback which viewer to
     * open.
     */
    private boolean openOnlineAfterAd = false;
    private boolean openLocalAfterAd = false;
    private int selectedPosition = 0;
    /**
     * Starts true, so the first loadImages call shows the bundled list.
     */
    private boolean offlineMode = true;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // paging only applies to the cloud list
            if (!offlineMode) {
                // Despite the names, totalItems is the number of attached child views,
                // scrollOutItems is the adapter's item count, and currentItems is the first
                // visible position.
                int totalItems = gridLayoutManager.getChildCount();
                int scrollOutItems = gridLayoutManager.getItemCount();
                int currentItems = gridLayoutManager.findFirstVisibleItemPosition();

                // loading blocks a second page request until the previous one succeeds with new
                // items or fails, or the list source is switched. The "> 12" check keeps paging
                // from starting before the first page has been scrolled.
                if (!loading && totalItems + currentItems >= scrollOutItems && currentItems >= 0
                        && scrollOutItems >= itemCount - 2 && scrollOutItems > 12) {
                    // Worked case: 14 items, 8 rows attached, first visible position 6. Then 8 + 6
                    // >= 14, 14 >= 14 - 2 and 14 > 12 all hold, so a page is requested. With a
                    // first page of 12 or fewer items, the "> 12" test never passes.
                    loading = true;

                    loadMoreImages();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onlinegif, container, false);

        recyclerView = view.findViewById(R.id.mRecycleview);
        progressBar = view.findViewById(R.id.mainprogress);
        messageLayout = view.findViewById(R.id.lldisplaymessage);
        progressBar = view.findViewById(R.id.mainprogress);
        Button retryButton = view.findViewById(R.id.buttonretry);

        // Two columns, vertical, not reversed.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Starts as an empty cloud adapter over aryPic. In the default bundled mode, loadImages
        // replaces it at once.
        customGifAdapter = new CloudGifAdapter(getActivity(), aryPic);
        recyclerView.setAdapter(customGifAdapter);

        recyclerView.addOnScrollListener(onScrollListener);

        loadImages();

        // Retry hides the message and reloads whichever source offlineMode currently names.
        retryButton.setOnClickListener(v -> {
            messageLayout.setVisibility(View.GONE);
            loadImages();
        });

        recyclerView.addOnScrollListener(onScrollListener);

        // loading is reset on every switch so that paging can start again for the newly loaded
        // list.
        RadioGroup radioGroup_imagesvideos = view.findViewById(R.id.radioimagesvideos);
        radioGroup_imagesvideos.setOnCheckedChangeListener((group, checkedId) -> {
            loading = false;
            switch (checkedId) {
                case R.id.radio_online:
                    offlineMode = false;
                    loadImages();
                    break;
                case R.id.radio_offline:
                    offlineMode = true;
                    loadImages();
                    break;
            }
        });

        return view;
    }

    /**
     * Shows the first database page. itemCount is set to the page size, then used in the scroll
     * threshold check.
     */
    private void showOnlineImages() {
        // limitToLast hands children back in ascending key order. Reversing gives keys 30..17 for
        // a page fetched as 17..30, while lastvalue keeps 17.
        reverseList(aryPic);
        itemCount = aryPic.size();
        progressBar.setVisibility(View.GONE);
        customGifAdapter = new CloudGifAdapter(getActivity(), aryPic);
        recyclerView.setAdapter(customGifAdapter);
        messageLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing the bundled adapter also empties gridItem, because the adapter holds that same
     * list. aryPic and the cloud adapter are left unchanged.
     */
    private void showNoConnection() {
        if (gridGifAdapter != null) {
            gridGifAdapter.clear();
        }
        progressBar.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When offlineMode is true, the 20 bundled drawables are shown. When it is false, a page is
     * read from the database. The radio buttons set the flag: radio_offline sets true and
     * radio_online sets false.
     */
    private void loadImages() {
        if (offlineMode) {
            gridItem = new ArrayList<>();
            // The second argument is a label string, "1" to "20", matching the drawable's order.
            gridItem.add(new GifItem(R.drawable.i1, "1"));
            gridItem.add(new GifItem(R.drawable.i2, "2"));
            gridItem.add(new GifItem(R.drawable.i3, "3"));
            gridItem.add(new GifItem(R.drawable.i4, "4"));
            gridItem.add(new GifItem(R.drawable.i5, "5"));
            gridItem.add(new GifItem(R.drawable.i6, "6"));
            gridItem.add(new GifItem(R.drawable.i7, "7"));
            gridItem.add(new GifItem(R.drawable.i8, "8"));
            gridItem.add(new GifItem(R.drawable.i9, "9"));
            gridItem.add(new GifItem(R.drawable.i10, "10"));
            gridItem.add(new GifItem(R.drawable.i11, "11"));
            gridItem.add(new GifItem(R.drawable.i12, "12"));
            gridItem.add(new GifItem(R.drawable.i13, "13"));
            gridItem.add(new GifItem(R.drawable.i14, "14"));
            gridItem.add(new GifItem(R.drawable.i15, "15"));
            gridItem.add(new GifItem(R.drawable.i16, "16"));
            gridItem.add(new GifItem(R.drawable.i17, "17"));
            gridItem.add(new GifItem(R.drawable.i18, "18"));
            gridItem.add(new GifItem(R.drawable.i19, "19"));
            gridItem.add(new GifItem(R.drawable.i20, "20"));

            gridGifAdapter = new GifAdapter(gridItem);
            recyclerView.setAdapter(gridGifAdapter);
            messageLayout.setVisibility(View.GONE);
        } else {
            // requireActivity throws if the fragment is not attached. Without a network, the retry
            // message is shown instead of querying.
            if (AppUtils.isNetworkAvailable(requireActivity())) {
                // Orders the node's children by key and keeps the last 14, which are the highest
                // keys. A single-value listener fires once and does not follow later changes.
                DiwaliGifApplication.databaseReference.child(AppUtils.gifNode).orderByKey().limitToLast(14).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failure is shown only while cloud mode is still selected, so it cannot
                        // cover the bundled grid.
                        if (!offlineMode) {
                            showNoConnection();
                        }
                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        // A reply that comes after the bundled list was chosen again is dropped.
                        if (offlineMode) {
                            return;
                        }
                        // A fresh list replaces aryPic here, so showOnlineImages has to build a new
                        // adapter. The old adapter would keep showing the previous list.
                        aryPic = new ArrayList<>();
                        firstItem = true;
                        // The children come in ascending key order, so the first child has the
                        // lowest key of the page.
                        for (com.google.firebase.database.DataSnapshot areaSnapshot : dataSnapshot.getChildren()) {
                            FrameItem areaDetail = new FrameItem();

                            // The first child's key is remembered as lastvalue, which is where
                            // loadMoreImages starts its next request.
                            if (firstItem) {
                                lastvalue = areaSnapshot.getKey();
                                firstItem = false;
                            }

                            areaDetail.touchValue(areaSnapshot.getKey());
                            // Each child's value is turned into a string. CloudGifAdapter later
                            // passes it to Glide as the load source.
                            areaDetail.setValue(areaSnapshot.getValue().toString());
                            aryPic.add(areaDetail);
                        }

                        showOnlineImages();
                    }
                });
            } else {
                showNoConnection();
            }
        }
    }

    private void loadMoreImages() {
        // This toast is the only sign that a page request has started.
        Toast.makeText(getActivity(), "Please wait..", Toast.LENGTH_SHORT).show();
        // endAt(lastvalue) with limitToLast(14) returns up to 14 keys ending at, and including,
        // the boundary key. Worked case with keys 01..30, when the first page shows 30..17: the
        // query returns 04..17, lastvalue becomes 04, and after the reverse and the removal of 17,
        // the keys 16..04 are appended. The next query returns 01..04 and appends 03..01, and a
        // query ending at 01 returns one child.
        DiwaliGifApplication.databaseReference.child(AppUtils.gifNode).orderByKey().endAt(lastvalue).limitToLast(14).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed page lets a later scroll ask again.
                loading = false;
                // getString needs an attached context, so the failure toast is shown only while
                // the fragment is added.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.load_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // The tab may have been left while the page was on its way.
                if (!isAdded()) {
                    return;
                }
                // Reset so that this page's lowest key becomes the next boundary.
                firstItem = true;
                ArrayList<FrameItem> page = new ArrayList<>();
                for (com.google.firebase.database.DataSnapshot areaSnapshot : dataSnapshot.getChildren()) {

                    if (firstItem) {
                        lastvalue = areaSnapshot.getKey();
                        firstItem = false;
                    }

                    FrameItem areaDetail = new FrameItem();
                    areaDetail.touchValue(areaSnapshot.getKey());
                    areaDetail.setValue(areaSnapshot.getValue().toString());
                    page.add(areaDetail);
                }

                // A page with a single child holds only the repeated boundary item, so there is
                // nothing new. loading then stays true, which stops further page requests until
                // the source is switched.
                if (page.size() > 1) {
                    loading = false;
                    reverseList(page);
                    // the first item repeats the last one already shown
                    page.remove(0);
                    aryPic.addAll(page);
                    // customGifAdapter was built over the current aryPic object, so the appended
                    // items show after this notify.
                    customGifAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_more_item_available), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void reverseList(ArrayList<FrameItem> arrayList) {
        Collections.reverse(arrayList);
    }

    /**
     * Adapter for the bundled list. It binds a drawable resource id per cell.
     */
    public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<GifItem> data;

        private GifAdapter(ArrayList<GifItem> data) {
            this.data = data;
        }

        /**
         * Empties the shared list itself, then redraws the grid as empty.
         */
        private void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_item, parent, false);
            return new GifViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GifViewHolder gifViewHolder = (GifViewHolder) viewHolder;
            GifItem gifItem = data.get(position);
            // Glide is bound to the activity's lifecycle. Both listener methods return false, so
            // Glide goes on to update the target as usual.
            com.bumptech.glide.Glide.with(requireActivity())
                    .load(gifItem.drawableId)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(AppUtils.glideOptions())
                    .into(gifViewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            /**
             * Only the image view listens for clicks here, not the whole cell.
             */
            private GifViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivImage);
                imageView.setOnClickListener(this);
            }

            /**
             * selectedPosition must be captured before the ad is shown, because the viewer opens
             * later in the ad callback.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivImage:
                        selectedPosition = getAdapterPosition();
                        openLocalAfterAd = true;
                        openOnlineAfterAd = false;
                        showInterstitialAd();
                        break;
                }
            }
        }
    }


    /**
     * Adapter for the cloud list. It loads each item's string value through Glide.
     */
    private class CloudGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<FrameItem> data;
        private Context context;

        private CloudGifAdapter(Context context, ArrayList<FrameItem> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_item, parent, false);
            return new CloudGifViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CloudGifViewHolder customGifViewHolder = (CloudGifViewHolder) viewHolder;
            FrameItem OnlineItem = data.get(position);
            // centerCrop is applied first, and the options from AppUtils.glideOptions are applied
            // after it.
            com.bumptech.glide.Glide.with(context)
                    .load(OnlineItem.getValue()).apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(AppUtils.glideOptions())
                    .into(customGifViewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        private class CloudGifViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            private CloudGifViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivImage);
                // Unlike GifAdapter, the whole cell takes the click here.
                itemView.setOnClickListener(v -> onAdItemClicked(v));
            }

            private void onAdItemClicked(View view) {
                // Captured before the ad, because the viewer opens only from the ad callback.
                selectedPosition = getAdapterPosition();
                openOnlineAfterAd = true;
                openLocalAfterAd = false;

                showInterstitialAd();
            }
        }
    }


    /**
     * The viewer opens after the ad callback. The openOnlineAfterAd and openLocalAfterAd flags, set
     * by the clicked adapter, decide which viewer opens.
     */
    private void showInterstitialAd() {
        // The viewer opens from onFinished, so it opens after the ad manager reports that it is
        // done.
        InterstitialAdManager.getInstance().showAd(getActivity(), new InterstitialAdManager.InterstitialCallback() {
            @Override
            public void onFinished() {
                if (openOnlineAfterAd) {
                    // Each flag is cleared before the viewer starts, so a later callback does not
                    // open it a second time.
                    openOnlineAfterAd = false;
                    openCloudViewer();
                } else if (openLocalAfterAd) {
                    openLocalAfterAd = false;
                    openOfflineViewer();
                }
            }
        });
    }


    private void openOfflineViewer() {

        Intent intViewImage = new Intent(getActivity(), ImageViewActivity.class);
        Bundle args = new Bundle();
        // "pos" indexes into the list passed under "Data". Status "1" marks the bundled list for
        // the viewer.
        args.putInt("pos", selectedPosition);
        // putSerializable needs the ArrayList and every GifItem in it to be Serializable when the
        // bundle is written.
        args.putSerializable("Data", gridItem);
        args.putString("status", "1");
        intViewImage.putExtras(args);
        startActivity(intViewImage);

    }

    private void openCloudViewer() {

        Intent intViewImage = new Intent(getActivity(), ImageViewActivity.class);
        Bundle args = new Bundle();
        args.putInt("pos", selectedPosition);
        // Passes every cloud item loaded so far, first page and appended pages together. Status
        // "2" marks the cloud list.
        args.putSerializable("Data", aryPic);
        args.putString("status", "2");
        intViewImage.putExtras(args);
        startActivity(intViewImage);

    }
}
