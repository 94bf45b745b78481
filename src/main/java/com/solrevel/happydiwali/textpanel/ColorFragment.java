/*
 * Builds a text panel tab with a horizontal row of swatches, where this fragment is the swatch
 * listener, and an opacity seek bar running from 0 to 255. Both controls pass their values to the
 * OpacityListener given through setListener, and while that listener is null every event is
 * dropped.
 */
package com.solrevel.happydiwali.textpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.adapters.ColorSwatchAdapter;
import com.solrevel.happydiwali.listener.OpacityListener;

/**
 * Text panel tab for the text colour (a swatch row) and its opacity, forwarded only while a
 * listener is set.
 */
public class ColorFragment extends Fragment implements ColorSwatchAdapter.ColorSwatchListener {

    RecyclerView colorRecycler;
    SeekBar opacityBar;
    /**
     * Null until setListener is called. It is read at event time, so it can be set before or after
     * the view is created.
     */
    OpacityListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color, container, false);
        colorRecycler = view.findViewById(R.id.recycler_color);
        colorRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Taps on the swatches come back to this fragment through onSwatchSelected.
        colorRecycler.setAdapter(new ColorSwatchAdapter(requireContext(), this));
        opacityBar = view.findViewById(R.id.sb_opacity);
        // One byte of alpha, starting fully opaque.
        opacityBar.setMax(255);
        // The progress is set before the change listener is attached, so the starting value of 255
        // is never reported.
        opacityBar.setProgress(255);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The progress is passed as the alpha unchanged; for example, a bar at the
                    // middle gives about 128.
                    listener.setTextAlpha(progress);
                }
            }
        });
        return view;
    }

    /**
     * Receives the tapped swatch's colour.
     */
    @Override
    public void onSwatchSelected(int color) {
        if (listener != null) {
            listener.applyTextColor(color);
        }
    }

    public void setListener(OpacityListener listener) {
        this.listener = listener;
    }
}
