/*
 * Spacing panel whose two bars push values to a PickerListener as the user drags. Letter spacing
 * is scaled by toSpacing, and line spacing is sent as raw progress from 0 to 250. Changes made
 * before setListener are dropped.
 */
package com.solrevel.happydiwali.textpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.listener.PickerListener;

public class TextSpacingFragment extends Fragment {

    SeekBar letterSpacingBar, lineHeightBar;
    PickerListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_spacing, container, false);
        letterSpacingBar = view.findViewById(R.id.sbLetterSpacing);
        lineHeightBar = view.findViewById(R.id.sbLineHeight);
        letterSpacingBar.setMax(90);
        letterSpacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The bar range 0–90 maps to 0.0–4.5 through toSpacing.
                    listener.setLetterSpacing(toSpacing(progress));
                }
            }
        });
        lineHeightBar.setMax(250);
        lineHeightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Sent unscaled, so the line spacing value is the bar position itself.
                    listener.setLineSpacing(progress);
                }
            }
        });
        return view;
    }

    /**
     * Multiplies by 0.05 in float: progress 20 gives 20 × 0.5 / 10 = 1.0, and progress 90 gives
     * 4.5.
     */
    public float toSpacing(int i) {
        return (((float) i) * 0.5f) / 10.0f;
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }
}
