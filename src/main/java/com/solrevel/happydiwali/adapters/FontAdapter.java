/*
 * Shows a list of font file names as a RecyclerView, drawing each row in its own typeface loaded
 * from the app's assets under "font/". onBindViewHolder gives each row a click listener that
 * reports the chosen font through the static FontFragment.fontSelectListener, stores the clicked
 * index in selectedPosition and redraws every row. Binding then colours only the row whose index
 * equals selectedPosition with the highlight colour, so exactly one row stands out and the first
 * row is highlighted until a click.
 */
package com.solrevel.happydiwali.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.textpanel.FontFragment;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    Context context;
    /**
     * Index of the highlighted row; starts at 0, so the first font is highlighted before any
     * click.
     */
    int selectedPosition = 0;
    /**
     * File names relative to the assets "font/" folder; the list size sets the row count.
     */
    public List<String> fonts;
    public interface FontListener {

    }

    /**
     * The callback argument is not stored; clicks are reported through
     * FontFragment.fontSelectListener instead.
     */
    public FontAdapter(Context context, FontListener callback, List<String> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int i) {
        AssetManager assets = context.getAssets();
        TextView txt_fonts = holder.fontText;
        // A new Typeface is built from the asset file on each bind, e.g. "font/" + "a.ttf" gives
        // "font/a.ttf".
        txt_fonts.setTypeface(Typeface.createFromAsset(assets, "font/" + fonts.get(i)));
        txt_fonts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FontFragment.fontSelectListener != null) {
                    // The font passed on is read from FontFragment.fontList at the same index, so
                    // that list must hold at least as many entries as fonts.
                    FontFragment.fontSelectListener.onFontSelected((FontFragment.fontList).get(i));
                }
                selectedPosition = i;
                // Rebinding every row is what moves the highlight: the old row turns black and the
                // clicked row gets the highlight colour.
                notifyDataSetChanged();
            }
        });
        // Both branches set a colour because recycled views keep the colour from their previous
        // row.
        if (this.selectedPosition == i) {
            txt_fonts.setTextColor(Color.parseColor("#46a5fe"));
        } else {
            txt_fonts.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_font, viewGroup, false);
        return new FontViewHolder(view);
    }

    /**
     * Holds the font sample text and its enclosing frame, looked up once per inflated row.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;
        FrameLayout sectionLayout;

        public FontViewHolder(View view) {
            super(view);
            this.fontText = view.findViewById(R.id.txt_font_demo);
            this.sectionLayout = view.findViewById(R.id.font_section);
        }
    }
}
