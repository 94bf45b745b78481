/*
 * Shows a two-column grid of GIFs from one of two sources picked with a radio group: twenty GIFs
 * bundled as drawables, or pages of entries read from a Firebase Realtime Database node. The
 * bundled set is bound through GifAdapter and the online set through ItemAdapter. offlineMode
 * decides which one loadGifs builds and whether scrolling asks for more pages. Online pages arrive
 * newest key first, and lastKey carries the paging cursor from one reply to the next. Tapping a
 * cell records its position and a flag, shows an interstitial ad, and the ad's finish callback
 * opens GifViewActivity with the matching list.
 */
package com.solrevel.happydiwali.gallery;

import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.AppUtils;
import com.solrevel.happydiwali.DiwaliGifApplication;
import com.solrevel.happydiwali.FrameItem;
import com.solrevel.happydiwali.GifItem;
import com.solrevel.happydiwali.GifViewActivity;
import com.solrevel.happydiwali.ads.InterstitialAdManager;

import java.util.ArrayList;
import java.util.Collections;

public class OnlineGifFragment extends Fragment {

    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private GifAdapter gifAdapter;
    private ItemAdapter itemAdapter;

    public ArrayList<GifItem> gifs;
    private ArrayList<FrameItem> items;
    private LinearLayout messageLayout;

    /**
     * Keeps a second page query from starting while one is in flight. onScrolled sets it; it is
     * cleared when a page of two or more rows arrives, when a page fails, or when the source is
     * switched.
     */
    private boolean loading = false;
    /**
     * Size of the first online page, set once per online load. The scroll check compares the
     * adapter's count against it, and appended pages never update it.
     */
    private int itemCount = 1;
    /**
     * Paging cursor: the smallest key of the most recently fetched page, used as the inclusive
     * endAt bound of the next query.
     */
    private String lastKey = "";
    /**
     * Marks the first child of each reply while iterating, and is reset to true before each loop.
     */
    private boolean firstItem = true;
    /**
     * A cell tap sets one of these two and clears the other, telling the ad callback which viewer
     * to open and with which list.
     */
    private boolean openOnlineAfterAd = false;
    private boolean openLocalAfterAd = false;
    /**
     * Adapter index of the tapped cell, passed to the viewer as "pos".
     */
    private int selectedPosition = 0;
    /**
     * Starts true, so the bundled GIFs are what the first loadGifs call shows.
     */
    private boolean offlineMode = true;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!offlineMode) {
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
                // The sum reaches the total once the last row is on screen. For example, 14 rows
                // with the first visible index at 8 and 6 children laid out gives 14 >= 14.
                if (!loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
                    // nothing is laid out, so a negative value skips paging.
                    if (pastVisibleItems >= 0) {
                        // With a first page of 14, itemCount is 14, so the count must be at least
                        // 12 and above 12. A grid of 12 or fewer rows never triggers paging.
                        if (totalItemCount >= itemCount - 2 && totalItemCount > 12) {
                            // Set before the request goes out so that further scroll events in the
                            // same gesture do not queue duplicate queries.
                            loading = true;
                            loadMoreGifs();
                        }
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onlinegif, container, false);
        recyclerView = view.findViewById(R.id.mRecycleview);
        progressBar = view.findViewById(R.id.mainprogress);
        messageLayout = view.findViewById(R.id.lldisplaymessage);
        Button retryButton = view.findViewById(R.id.buttonretry);

        // Two columns, scrolling vertically, top to bottom.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Runs while offlineMode is still true, so the bundled set is bound before any listener is
        // attached.
        loadGifs();

        retryButton.setOnClickListener(this::onRetryClick);

        recyclerView.addOnScrollListener(scrollListener);
        ((RadioGroup) view.findViewById(R.id.radioimagesvideos)).setOnCheckedChangeListener((group, checkedId) ->
                onSourceChanged(group, checkedId));

        return view;
    }

    /**
     * Clearing the bundled adapter also empties the list the fragment's gifs field points at,
     * since both hold the same list.
     */
    private void showEmptyState() {
        if (gifAdapter != null) {
            gifAdapter.clearItems();
        }
        progressBar.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses the ascending-key reply so the newest entry sits at position 0, then binds a new
     * ItemAdapter that wraps this same items list. loadMoreGifs relies on that sharing when it
     * appends to items and calls notifyDataSetChanged.
     */
    private void showOnlineGifs() {
        reverseList(items);
        itemCount = items.size();
        progressBar.setVisibility(View.GONE);
        itemAdapter = new ItemAdapter(getActivity(), items);
        recyclerView.setAdapter(itemAdapter);
        messageLayout.setVisibility(View.GONE);
    }

    private void showInterstitialAd() {
        InterstitialAdManager.getInstance().showAd(getActivity(), new InterstitialAdManager.InterstitialCallback() {
            @Override
            public void onFinished() {
                // Each flag is cleared before its viewer opens, so a later callback cannot open it
                // a second time.
                if (openOnlineAfterAd) {
                    openOnlineAfterAd = false;
                    openOnlineViewer();
                } else if (openLocalAfterAd) {
                    openLocalAfterAd = false;
                    openLocalViewer();
                }
            }
        });
    }

    private void reverseList(ArrayList<FrameItem> items) {
        Collections.reverse(items);
    }

    private void loadGifs() {
        if (offlineMode) {
            // A new list is built each time because showEmptyState may have cleared the previous
            // one.
            gifs = new ArrayList<>();
            gifs.add(new GifItem(R.drawable.gif1, "1"));
            gifs.add(new GifItem(R.drawable.gif2, "2"));
            gifs.add(new GifItem(R.drawable.gif3, "3"));
            gifs.add(new GifItem(R.drawable.gif4, "4"));
            gifs.add(new GifItem(R.drawable.gif5, "5"));
            gifs.add(new GifItem(R.drawable.gif6, "6"));
            gifs.add(new GifItem(R.drawable.gif7, "7"));
            gifs.add(new GifItem(R.drawable.gif8, "8"));
            gifs.add(new GifItem(R.drawable.gif9, "9"));
            gifs.add(new GifItem(R.drawable.gif10, "10"));
            gifs.add(new GifItem(R.drawable.gif11, "11"));
            gifs.add(new GifItem(R.drawable.gif12, "12"));
            gifs.add(new GifItem(R.drawable.gif13, "13"));
            gifs.add(new GifItem(R.drawable.gif14, "14"));
            gifs.add(new GifItem(R.drawable.gif15, "15"));
            gifs.add(new GifItem(R.drawable.gif16, "16"));
            gifs.add(new GifItem(R.drawable.gif17, "17"));
            gifs.add(new GifItem(R.drawable.gif18, "18"));
            gifs.add(new GifItem(R.drawable.gif19, "19"));
            gifs.add(new GifItem(R.drawable.gif20, "20"));
            gifAdapter = new GifAdapter(gifs);
            recyclerView.setAdapter(gifAdapter);
            progressBar.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        } else if (AppUtils.isNetworkAvailable(requireActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // orderByKey with limitToLast(14) returns the 14 highest keys in ascending key order,
            // and the single-value listener fires once.
            DiwaliGifApplication.databaseReference.child(AppUtils.gifNode).orderByKey().limitToLast(14).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A reply that comes after the bundled GIFs were chosen again is dropped.
                    if (offlineMode) {
                        return;
                    }
                    // A fresh list replaces the old one, so showOnlineGifs builds a new
                    // ItemAdapter for it.
                    items = new ArrayList<>();
                    firstItem = true;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        FrameItem frameItem = new FrameItem();
                        // The first child has the smallest key of the page, and that key becomes
                        // the cursor for the next page.
                        if (firstItem) {
                            lastKey = snapshot.getKey();
                            firstItem = false;
                        }
                        frameItem.touchValue(snapshot.getKey());
                        frameItem.setValue(snapshot.getValue().toString());
                        items.add(frameItem);
                    }
                    showOnlineGifs();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // The failure is shown only if online mode is still selected.
                    if (!offlineMode) {
                        showEmptyState();
                    }
                }
            });
        } else {
            showEmptyState();
        }
    }

    private void loadMoreGifs() {
        Toast.makeText(getActivity(), getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        // endAt(lastKey) is inclusive, so the reply holds up to 14 keys ending with lastKey
        // itself. Example: a first page of k20..k33 sets lastKey to k20; this query returns
        // k7..k20 and moves lastKey to k7.
        DiwaliGifApplication.databaseReference.child(AppUtils.gifNode).orderByKey().endAt(lastKey).limitToLast(14).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The tab may have been left while the page was on its way.
                if (!isAdded()) {
                    return;
                }
                firstItem = true;
                ArrayList<FrameItem> items1 = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    if (firstItem) {
                        lastKey = snapshot.getKey();
                        firstItem = false;
                    }
                    FrameItem frameItem = new FrameItem();
                    frameItem.touchValue(snapshot.getKey());
                    frameItem.setValue(snapshot.getValue().toString());
                    items1.add(frameItem);
                }
                // A reply of one row holds only the repeated cursor, meaning no older entries are
                // left.
                if (items1.size() > 1) {
                    loading = false;
                    // Once reversed to newest first, the repeated cursor key lands at index 0. In
                    // the example, k20..k7 becomes 13 new rows after the removal.
                    reverseList(items1);
                    // the first entry repeats the last item of the previous page
                    items1.remove(0);
                    items.addAll(items1);
                    // items is the list ItemAdapter wraps, so this refreshes the grid with the
                    // appended rows.
                    itemAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_more_item_available), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed page lets a later scroll ask again.
                loading = false;
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.load_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Status "2" tells the viewer that "Data" is the online FrameItem list and that "pos" indexes
     * into it. The list goes in as a Serializable, so its elements are serialized with it.
     */
    private void openOnlineViewer() {
        Intent intent = new Intent(getActivity(), GifViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", selectedPosition);
        bundle.putSerializable("Data", items);
        bundle.putString("status", "2");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Status "1" pairs "pos" with the bundled GifItem list instead of the online list.
     */
    private void openLocalViewer() {
        Intent intent = new Intent(getActivity(), GifViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", selectedPosition);
        bundle.putSerializable("Data", gifs);
        bundle.putString("status", "1");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reloads whichever source offlineMode currently selects.
     */
    private void onRetryClick(View view) {
        messageLayout.setVisibility(View.GONE);
        loadGifs();
    }

    /**
     * Clears loading first so paging can start again in the newly chosen source.
     */
    private void onSourceChanged(RadioGroup group, int checkedId) {
        boolean offline = false;
        loading = false;
        // Selecting offline sets the flag and falls into the online case, so both share the
        // assignment and the reload. Any other id changes nothing else.
        switch (checkedId) {
            case R.id.radio_offline:
                offline = true;
                // falls through
            case R.id.radio_online:
                offlineMode = offline;
                loadGifs();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the bundled GifItem list by reference to the fragment's gifs list, so clearItems
     * empties that field as well.
     */
    public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<GifItem> gifs;

        private GifAdapter(ArrayList<GifItem> items) {
            this.gifs = items;
        }

        private void clearItems() {
            gifs.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return gifs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GifViewHolder viewholder = (GifViewHolder) holder;
            GifItem item = gifs.get(position);
            // Loads the drawable resource as an animated GIF. Both listener methods return false,
            // which lets Glide go on with its normal handling of the result or the failure.
            Glide.with(getActivity()).asGif().load(item.drawableId).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                        boolean isFirstResource) {
                    return false;
                }

            }).apply(AppUtils.glideOptions()).into(viewholder.image);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_item, parent, false);
            return new GifViewHolder(view);
        }

        /**
         * Only the image view listens for clicks, and onClick checks its id before acting.
         */
        public class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView image;

            private GifViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivImage);
                image.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ivImage) {
                    // The position is read at click time and later sent to the viewer as "pos".
                    selectedPosition = getAdapterPosition();
                    openLocalAfterAd = true;
                    openOnlineAfterAd = false;
                    showInterstitialAd();
                }
            }
        }
    }

    /**
     * Binds the online FrameItem list. The list is shared with the fragment's items field, so rows
     * appended there appear after notifyDataSetChanged.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<FrameItem> items;
        /**
         * Captured from getActivity when the adapter is built in showOnlineGifs, and used for
         * every Glide load.
         */
        private Context context;

        private ItemAdapter(Context context, ArrayList<FrameItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewholder = (ItemViewHolder) holder;
            FrameItem frameItem = items.get(position);
            // The string stored by setValue is the load model. centerCrop is applied first and
            // AppUtils.glideOptions after it, so the latter's settings are merged over it.
            Glide.with(context).asGif().load(frameItem.getValue()).apply(new RequestOptions().centerCrop()).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                        boolean isFirstResource) {
                    return false;
                }

            }).apply(AppUtils.glideOptions()).into(viewholder.image);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_item, parent, false);
            return new ItemViewHolder(view);
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            private ItemViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivImage);
                // Unlike the bundled cells, the whole cell view takes the click here.
                itemView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View view) {
                // The position is read at click time and later sent to the viewer as "pos"
                // alongside the online list.
                selectedPosition = getAdapterPosition();
                openOnlineAfterAd = true;
                openLocalAfterAd = false;
                showInterstitialAd();
            }
        }
    }
}
