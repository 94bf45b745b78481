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

public class OnlineGifFragment2 extends Fragment {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private LinearLayout ll;

    private CloudGifAdapter customGifAdapter;
    private GifAdapter gridGifAdapter;
    private ArrayList<FrameItem> aryPic = new ArrayList<>();
    private ArrayList<GifItem> gridItem;

    private boolean isScoroll = false;
    private int inr = 1;
    private String lastvalue = "";
    private boolean isLaunchFrom1 = true;

    private boolean isCATEGORY = false;
    private boolean isALLGIF = false;
    private int classposition = 0;
    private boolean isFromOnline = true;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // paging only applies to the cloud list
            if (!isFromOnline) {
                int totalItems = gridLayoutManager.getChildCount();
                int scrollOutItems = gridLayoutManager.getItemCount();
                int currentItems = gridLayoutManager.findFirstVisibleItemPosition();

                // isScoroll blocks a second page request until the previous one succeeds with new
                // items or fails, or the list source is switched. The "> 12" check keeps paging
                // from starting before the first page has been scrolled.
                if (!isScoroll && totalItems + currentItems >= scrollOutItems && currentItems >= 0
                        && scrollOutItems >= inr - 2 && scrollOutItems > 12) {
                    isScoroll = true;

                    methodnext();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onlinegif, container, false);

        recyclerView = view.findViewById(R.id.mRecycleview);
        progressBar = view.findViewById(R.id.mainprogress);
        ll = view.findViewById(R.id.lldisplaymessage);
        progressBar = view.findViewById(R.id.mainprogress);
        Button btnretry = view.findViewById(R.id.buttonretry);

        // Two columns, vertical scrolling.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        customGifAdapter = new CloudGifAdapter(getActivity(), aryPic);
        recyclerView.setAdapter(customGifAdapter);

        recyclerView.addOnScrollListener(onScrollListener);

        methodLoadGIF();

        // Retry hides the message before reloading. If the load fails again, showNoConnection
        // shows it again.
        btnretry.setOnClickListener(v -> {
            ll.setVisibility(View.GONE);
            methodLoadGIF();
        });

        recyclerView.addOnScrollListener(onScrollListener);

        // isScoroll is reset on every switch so that paging can start again for the newly loaded
        // list.
        RadioGroup radioGroup_imagesvideos = view.findViewById(R.id.radioimagesvideos);
        radioGroup_imagesvideos.setOnCheckedChangeListener((group, checkedId) -> {
            isScoroll = false;
            switch (checkedId) {
                case R.id.radio_online:
                    isFromOnline = false;
                    methodLoadGIF();
                    break;
                case R.id.radio_offline:
                    isFromOnline = true;
                    methodLoadGIF();
                    break;
            }
        });

        return view;
    }

    /**
     * Shows the first database page. inr is set to the page size and is then used in the scroll
     * threshold check.
     */
    private void oldFirstPage() {
        reversData(aryPic);
        inr = aryPic.size();
        progressBar.setVisibility(View.GONE);
        customGifAdapter = new CloudGifAdapter(getActivity(), aryPic);
        recyclerView.setAdapter(customGifAdapter);
        ll.setVisibility(View.GONE);
    }

    /**
     * Empties the bundled grid, if it was built, and shows the retry message. It does not touch
     * the database list.
     */
    private void showNoConnection() {
        if (gridGifAdapter != null) {
            gridGifAdapter.clear();
        }
        progressBar.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
    }

    /**
     * When isFromOnline is true, the 20 bundled drawables are shown. When it is false, a page is
     * read from the database. The radio buttons set the flag: radio_offline sets true and
     * radio_online sets false.
     */
    private void methodLoadGIF() {
        if (isFromOnline) {
            gridItem = new ArrayList<>();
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

            // gridItem is also the list passed to the viewer, so positions in the viewer match
            // this grid.
            gridGifAdapter = new GifAdapter(gridItem);
            recyclerView.setAdapter(gridGifAdapter);
            ll.setVisibility(View.GONE);
        } else {
            // Without a network the database query is skipped and the retry message is shown
            // instead.
            if (AppUtils.isNetworkAvailable(requireActivity())) {
                DiwaliGifApplication.databaseReference.child(AppUtils.gifNode).orderByKey().limitToLast(14).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (!isFromOnline) {
                            showNoConnection();
                        }
                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        // A reply that comes after the bundled list was chosen again is dropped.
                        if (isFromOnline) {
                            return;
                        }
                        // A fresh list replaces aryPic here, so oldFirstPage has to build a new
                        // adapter. The old adapter would keep showing the previous list.
                        aryPic = new ArrayList<>();
                        isLaunchFrom1 = true;
                        for (com.google.firebase.database.DataSnapshot areaSnapshot : dataSnapshot.getChildren()) {
                            FrameItem areaDetail = new FrameItem();

                            // The first child's key is remembered as lastvalue, which is where
                            // methodnext starts its next request.
                            if (isLaunchFrom1) {
                                lastvalue = areaSnapshot.getKey();
                                isLaunchFrom1 = false;
                            }

                            areaDetail.touchValue(areaSnapshot.getKey());
                            areaDetail.setValue(areaSnapshot.getValue().toString());
                            aryPic.add(areaDetail);
                        }

                        oldFirstPage();
                    }
                });
            } else {
                showNoConnection();
            }
        }
    }

    /**
     * Fetches the next page starting at lastvalue. The boundary item comes back again, so only the
     * rest is appended.
     */
    private void methodnext() {
        Toast.makeText(getActivity(), "Please wait..", Toast.LENGTH_SHORT).show();
        DiwaliGifApplication.databaseReference.child(AppUtils.gifNode).orderByKey().endAt(lastvalue).limitToLast(14).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed page lets a later scroll ask again.
                isScoroll = false;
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
                isLaunchFrom1 = true;
                ArrayList<FrameItem> arrayListQB = new ArrayList<>();
                // Only the first child's key is kept in lastvalue. It becomes the start point of
                // the next request.
                for (com.google.firebase.database.DataSnapshot areaSnapshot : dataSnapshot.getChildren()) {

                    if (isLaunchFrom1) {
                        lastvalue = areaSnapshot.getKey();
                        isLaunchFrom1 = false;
                    }

                    FrameItem areaDetail = new FrameItem();
                    areaDetail.touchValue(areaSnapshot.getKey());
                    areaDetail.setValue(areaSnapshot.getValue().toString());
                    arrayListQB.add(areaDetail);
                }

                // A page with a single child holds only the repeated boundary item, so there is
                // nothing new. isScoroll then stays true, which stops further page requests until
                // the source is switched.
                if (arrayListQB.size() > 1) {
                    isScoroll = false;
                    // Reversed to match the order of the first page. After reversing, the repeated
                    // boundary item sits at index 0.
                    reversData(arrayListQB);
                    // the first item repeats the last one already shown
                    arrayListQB.remove(0);
                    aryPic.addAll(arrayListQB);
                    // This works without a new adapter because customGifAdapter still holds this
                    // same aryPic list object.
                    customGifAdapter.notifyDataSetChanged();
                } else {
                    String msgPaymentSuccess = getString(R.string.no_more_item_available);
                    Toast.makeText(getActivity(), msgPaymentSuccess, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void reversData(ArrayList<FrameItem> arrayList) {
        Collections.reverse(arrayList);
    }

    public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<GifItem> data;

        private GifAdapter(ArrayList<GifItem> data) {
            this.data = data;
        }

        /**
         * This clears gridItem itself, since the adapter holds that list rather than a copy.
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
            com.bumptech.glide.Glide.with(requireActivity())
                    .load(gifItem.index)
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

            private GifViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivImage);
                imageView.setOnClickListener(this);
            }

            /**
             * classposition must be captured before the ad is shown, because the viewer opens
             * later in the ad callback.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivImage:
                        classposition = getAdapterPosition();
                        isALLGIF = true;
                        isCATEGORY = false;
                        showInterstitialAd();
                        break;
                }
            }
        }
    }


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
                // The click is on the whole item view, unlike the bundled grid, where the click is
                // on the image.
                itemView.setOnClickListener(v -> onAdItemClicked(v));
            }

            /**
             * Records the position first, then marks the cloud list as the target for the viewer
             * opened after the ad.
             */
            private void onAdItemClicked(View view) {
                classposition = getAdapterPosition();
                isCATEGORY = true;
                isALLGIF = false;

                showInterstitialAd();
            }
        }
    }


    /**
     * The viewer opens only after the ad callback finishes. The isCATEGORY and isALLGIF flags, set
     * by the clicked adapter, decide which viewer opens.
     */
    private void showInterstitialAd() {
        InterstitialAdManager.getInstance().showAd(getActivity(), new InterstitialAdManager.InterstitialCallback() {
            @Override
            public void onFinished() {
                // Each flag is cleared before opening, so a repeated callback does not open the
                // viewer twice.
                if (isCATEGORY) {
                    isCATEGORY = false;
                    openCloudViewer();
                } else if (isALLGIF) {
                    isALLGIF = false;
                    openOfflineViewer();
                }
            }
        });
    }


    /**
     * "status" "1" marks the bundled list. "pos" is an index into gridItem.
     */
    private void openOfflineViewer() {

        Intent intViewImage = new Intent(getActivity(), ImageViewActivity.class);
        Bundle args = new Bundle();
        args.putInt("pos", classposition);
        args.putSerializable("Data", gridItem);
        args.putString("status", "1");
        intViewImage.putExtras(args);
        startActivity(intViewImage);

    }

    /**
     * "status" "2" marks the database list. "pos" is an index into aryPic, the same list the cloud
     * grid shows.
     */
    private void openCloudViewer() {

        Intent intViewImage = new Intent(getActivity(), ImageViewActivity.class);
        Bundle args = new Bundle();
        args.putInt("pos", classposition);
        args.putSerializable("Data", aryPic);
        args.putString("status", "2");
        intViewImage.putExtras(args);
        startActivity(intViewImage);

    }
}
