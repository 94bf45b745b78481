package com.solrevel.happydiwali.textpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.adapters.FontAdapter;
import com.solrevel.happydiwali.listener.FontSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text panel tab listing the fonts in assets/font; a chosen font goes to the listener while one
 * is set.
 */
public class FontFragment extends Fragment implements FontAdapter.FontListener {

    /**
     * File names under assets/font, in the order the list shows them.
     */
    public static List<String> fontList;
    /**
     * The fragment whose view was created last; FontAdapter sends clicks to it.
     */
    public static FontFragment fontSelectListener;
    /**
     * Null until setListener; a font chosen before that is dropped.
     */
    FontSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font, container, false);
        try {
            // Names come relative to assets/font and are copied into a list that can be changed.
            fontList = new ArrayList<>(Arrays.asList(requireContext().getAssets().list("font")));
        } catch (IOException e) {
            // An unreadable folder leaves an empty list, so no fonts show instead of the view
            // failing.
            fontList = new ArrayList<>();
        }
        RecyclerView fontRecycler = view.findViewById(R.id.recycler_font);
        fontRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        fontRecycler.setAdapter(new FontAdapter(requireContext(), this, fontList));
        fontSelectListener = this;
        return view;
    }

    /**
     * Forwards the chosen file name unchanged, and only while a listener is set.
     */
    public void onFontSelected(String font) {
        if (listener != null) {
            listener.setFontFamily(font);
        }
    }

    public void setListener(FontSelectionListener listener) {
        this.listener = listener;
    }
}
