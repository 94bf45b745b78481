/*
 * Turns the format tab's nine buttons and two seek bars into calls on a FontListener supplied
 * through setListener. onCreateView inflates the layout and registers this fragment as the click
 * and seek-bar listener. Taps become fixed integer codes for alignment or style. Slider moves pass
 * their raw progress as the size or padding. The listener can be set before or after the view
 * exists, and events that arrive while it is null are dropped.
 */
package com.solrevel.happydiwali.textpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.listener.FontListener;

/**
 * Text panel tab for alignment, style, size and padding, forwarded only while a listener is set.
 */
public class FormatFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Both bars are assigned in onCreateView; onProgressChanged tells them apart only by reference
     * to sizeBar, so any other bar counts as padding.
     */
    SeekBar sizeBar, paddingBar;
    /**
     * Null until setListener; every handler returns early while it is null.
     */
    FontListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_format, container, false);
        // Every id must exist in the inflated layout, because findViewById's result is used with
        // no null check.
        int[] buttons = {R.id.btn_align_left, R.id.btn_align_center, R.id.btn_align_right,
                R.id.btn_bold_italic, R.id.btn_bold, R.id.btn_italic, R.id.btn_normal,
                R.id.btn_caps_on, R.id.btn_caps_off};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        sizeBar = view.findViewById(R.id.sb_text_size);
        paddingBar = view.findViewById(R.id.sb_text_padding);
        // Size in sp, starting at the size new text items get.
        sizeBar.setMax(100);
        // The start value is set before the change listener is attached, so it triggers no
        // callback and sends nothing to the listener.
        sizeBar.setProgress(30);
        sizeBar.setOnSeekBarChangeListener(this);
        // Padding in pixels on every side of the item's frame.
        paddingBar.setMax(100);
        // Padding starts at 0, again before the listener is attached.
        paddingBar.setProgress(0);
        paddingBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Alignment codes are 1, 2 and 3 for left, centre and right. Style codes 1 to 6 go to
        // bold-italic, bold, italic, normal, caps on and caps off, so both caps buttons also use
        // setTextStyle. An unknown id calls nothing.
        switch (v.getId()) {
            case R.id.btn_align_left:
                listener.setTextAlignment(1);
                break;
            case R.id.btn_align_center:
                listener.setTextAlignment(2);
                break;
            case R.id.btn_align_right:
                listener.setTextAlignment(3);
                break;
            case R.id.btn_bold_italic:
                listener.setTextStyle(1);
                break;
            case R.id.btn_bold:
                listener.setTextStyle(2);
                break;
            case R.id.btn_italic:
                listener.setTextStyle(3);
                break;
            case R.id.btn_normal:
                listener.setTextStyle(4);
                break;
            case R.id.btn_caps_on:
                listener.setTextStyle(5);
                break;
            case R.id.btn_caps_off:
                listener.setTextStyle(6);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener == null) {
            return;
        }
        // Progress is forwarded whether or not the user made the move; for example, a size bar set
        // to 40 calls setTextSize(40).
        if (seekBar == sizeBar) {
            listener.setTextSize(progress);
        } else {
            listener.setTextPadding(progress);
        }
    }

    /**
     * Replacing the listener redirects later events; passing null stops forwarding.
     */
    public void setListener(FontListener listener) {
        this.listener = listener;
    }
}
