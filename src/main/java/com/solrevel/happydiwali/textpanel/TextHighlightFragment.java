/*
 * Highlight panel for a text item that reports each control change to a ColorListener. A 0–255
 * transparency bar sends a two-digit hex alpha through setTextColorHex, and a 0–100 bar sends the
 * corner radius through setRoundCorner. A horizontal swatch row and a flower-wheel picker dialog
 * both send a full color through setTextColor. Every callback checks the listener for null, so
 * changes made before setListener are dropped rather than queued.
 */
package com.solrevel.happydiwali.textpanel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.DialogCancelListener;
import com.solrevel.happydiwali.adapters.ColorSwatchAdapter;
import com.solrevel.happydiwali.listener.ColorListener;
import com.solrevel.happydiwali.photoeditor.RoundFrameLayout;

import widget.color.picker.PickerView;
import widget.color.picker.builder.PickerClickListener;
import widget.color.picker.builder.PickerDialogBuilder;

public class TextHighlightFragment extends Fragment implements com.solrevel.happydiwali.adapters.ColorSwatchAdapter.ColorSwatchListener {

    SeekBar transparencyBar, radiusBar;
    RecyclerView colorRecycler;
    ColorListener listener;
    /**
     * Holds the alpha sent on the last transparency change, as two hex digits. It stays "28" and
     * nothing is sent until the bar moves.
     */
    String alphaHex = "28";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_highlight, container, false);
        transparencyBar = view.findViewById(R.id.sbTranparencyHighlight);
        radiusBar = view.findViewById(R.id.sbRadius);
        this.colorRecycler = view.findViewById(R.id.recycler_color_highlight);
        this.colorRecycler.setHasFixedSize(true);
        // Horizontal, so the swatches scroll sideways in one row.
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The fragment itself is the swatch callback, so a tapped swatch arrives in
        // onSwatchSelected.
        ColorSwatchAdapter adapter = new ColorSwatchAdapter(getActivity(), this);
        this.colorRecycler.setAdapter(adapter);
        // No bar listener is attached yet, so resetting to 0 sends nothing. Zero lies inside both
        // the default and the new maximum of 255, which is the range of one alpha byte.
        transparencyBar.setProgress(0);
        transparencyBar.setMax(255);
        transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 16 need the lookup to keep two digits, because
                // Integer.toHexString(10) gives "a". For example, progress 10 yields "0A" and
                // progress 200 yields "c8", since toHexString writes lowercase. With a maximum of
                // 255 the result is always two characters.
                alphaHex = progress < 16
                        ? toHexPair(progress)
                        : Integer.toHexString(progress);

                if (listener != null) {
                    listener.setTextColorHex(alphaHex);
                }
            }
        });
        radiusBar.setMax(100);
        radiusBar.setProgress(0);
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress goes through unscaled, so the radius ranges over 0–100.
                    listener.setRoundCorner(progress);
                }
            }
        });

        RoundFrameLayout colorButton = view.findViewById(R.id.btn_picker_color_highlight);

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                showColorPicker(view);

            }

        });
        return view;
    }

    // Two-digit hex for values below 16; other values yield null.
    public String toHexPair(int i) {
        // Only reached from the transparency bar with values 0–15, so the null branch is not hit
        // from there.
        switch (i) {
            case 0:
                return "00";
            case 1:
                return "01";
            case 2:
                return "02";
            case 3:
                return "03";
            case 4:
                return "04";
            case 5:
                return "05";
            case 6:
                return "06";
            case 7:
                return "07";
            case 8:
                return "08";
            case 9:
                return "09";
            case 10:
                return "0A";
            case 11:
                return "0B";
            case 12:
                return "0C";
            case 13:
                return "0D";
            case 14:
                return "0E";
            case 15:
                return "0F";
            default:
                break;
        }
        return null;
    }

    /**
     * Forwards the picked color; the array of wheel colors from the picker is ignored.
     */
    public void onColorSelected(DialogInterface dialogInterface, int color, Integer[] integerArr) {
        if (this.listener != null) {
            this.listener.setTextColor(color);
        }
    }

    /**
     * Builds and shows a wheel dialog with density 12, in which OK routes the choice to
     * onColorSelected. requireActivity throws IllegalStateException if the fragment is not
     * attached.
     */
    public void showColorPicker(View view) {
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
        // Cancel uses the shared DialogCancelListener instance rather than a new listener per
        // dialog.
        builder.setNegativeButton("Cancel", DialogCancelListener.instance);
        builder.build().show();
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSwatchSelected(int color) {

        if (listener != null) {
            listener.setTextColor(color);
        }

    }
}
