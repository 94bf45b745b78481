/*
 * Shadow panel for a text item that reports to an OpacityListener. Two bars send integer-divided
 * values: radius progress 0–100 becomes 0–10, and offset progress 0–150 becomes 0–15. A color
 * picked from the wheel dialog sets the shadow color and repaints the picker button with that fill
 * and a checked stroke, while a swatch color only sets the shadow color. All callbacks skip their
 * work while no listener is set.
 */
package com.solrevel.happydiwali.textpanel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.DialogCancelListener;
import com.solrevel.happydiwali.listener.OpacityListener;
import com.solrevel.happydiwali.photoeditor.RoundFrameLayout;

import widget.color.picker.PickerView;
import widget.color.picker.builder.PickerClickListener;
import widget.color.picker.builder.PickerDialogBuilder;

public class TextShadowFragment extends Fragment implements com.solrevel.happydiwali.adapters.ColorSwatchAdapter.ColorSwatchListener {

    SeekBar shadowRadiusBar, shadowOffsetBar;
    /**
     * Kept as a field so onColorSelected can recolor it, which requires onCreateView to have run
     * first.
     */
    RoundFrameLayout colorButton;
    OpacityListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_shadow, container, false);

        shadowOffsetBar = view.findViewById(R.id.sb_Dy_shadow);
        shadowRadiusBar = view.findViewById(R.id.sb_dRadius_shadow);
        colorButton = view.findViewById(R.id.btn_picker_color_shadow);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showColorPicker(view);
            }
        });
        shadowRadiusBar.setMax(100);
        shadowRadiusBar.setProgress(0);
        shadowRadiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Integer division drops the remainder: progress 37 sends 3 and 0–9 all send
                    // 0, so the radius changes once per ten bar units.
                    listener.setShadowRadius(progress / 10);
                }
            }
        });
        shadowOffsetBar.setMax(150);
        shadowOffsetBar.setProgress(0);
        shadowOffsetBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Same integer division as the radius: progress 150 sends 15 and 149 sends 14.
                    listener.setShadowOffset(progress / 10);
                }
            }
        });
        return view;
    }

    public void onColorSelected(DialogInterface dialogInterface, int color, Integer[] integerArr) {
        if (this.listener != null) {
            this.listener.setShadowColor(color);
            // The button is recolored only inside the listener check, so with no listener it keeps
            // its old look. requireContext throws if the fragment is detached.
            this.colorButton.getDelegate().setBackgroundColor(color);
            this.colorButton.getDelegate().setStrokeColor(ContextCompat.getColor(requireContext(), R.color.icChecked));
        }
    }

    public void showColorPicker(View view) {
        // requireActivity throws if the fragment is not attached. OK goes through onColorSelected,
        // and Cancel uses the shared DialogCancelListener instance.
        PickerDialogBuilder builder = PickerDialogBuilder
                .with(requireActivity())
                .setTitle("Select color")
                .setWheelType(PickerView.WheelType.FLOWER)
                .setDensity(12)
                .setPositiveButton("OK", new PickerClickListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        onColorSelected(dialog, selectedColor, allColors);
                    }
                });
        builder.setNegativeButton("Cancel", DialogCancelListener.instance);
        builder.build().show();
    }

    public void setListener(OpacityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSwatchSelected(int color) {
        // Unlike a picker choice, a swatch leaves the button's colors unchanged.
        if (listener != null) {
            this.listener.setShadowColor(color);
        }
    }
}
