/*
 * A RecyclerView adapter in which each position binds one entry of a fixed colour array. The entry
 * becomes the background of the holder's view, and a click on that view reports the same entry to
 * the ColorSwatchListener. The number of swatches is the array's length, and nothing changes the
 * array after it is built.
 */
package com.solrevel.happydiwali.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.happydiwaligif.R;

/**
 * A row of fixed colour swatches; a tap passes the swatch's colour to the listener.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.SwatchViewHolder> {

    /**
     * Receives the colour of the tapped swatch.
     */
    public interface ColorSwatchListener {
        void onSwatchSelected(int color);
    }

    /**
     * Fourteen colours, shown in this order. Entries with no Color constant are parsed from hex
     * strings once, when the class loads.
     */
    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, Color.RED, Color.parseColor("#FF9800"), Color.YELLOW,
            Color.parseColor("#FFD700"), Color.GREEN, Color.parseColor("#009688"), Color.CYAN,
            Color.BLUE, Color.parseColor("#9C27B0"), Color.MAGENTA, Color.parseColor("#795548"),
            Color.GRAY
    };

    Context context;
    ColorSwatchListener listener;

    public ColorSwatchAdapter(Context context, ColorSwatchListener listener) {
        this.context = context;
        // The listener is called on every click with no null check, so it must be set here.
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @Override
    public void onBindViewHolder(SwatchViewHolder holder, final int i) {
        // The click listener keeps the bound position i. Because the array never changes,
        // COLORS[i] is still the colour this view shows when it is tapped.
        holder.itemView.setBackgroundColor(COLORS[i]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwatchSelected(COLORS[i]);
            }
        });
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the RecyclerView without being attached, so the row gets the parent's
        // layout params; the RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_swatch, viewGroup, false);
        return new SwatchViewHolder(view);
    }

    /**
     * The holder only keeps itemView; the swatch colour is its background.
     */
    public static class SwatchViewHolder extends RecyclerView.ViewHolder {
        public SwatchViewHolder(View view) {
            super(view);
        }
    }
}
