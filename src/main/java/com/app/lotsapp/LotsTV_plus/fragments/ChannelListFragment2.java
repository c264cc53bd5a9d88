/*
 * Shows the series passed in the "canales" argument as a grid of MovieAdapter cards. The column
 * count comes from DpUtils.spanCount with 180 dp columns: screen width in dp divided by 180, at
 * least 1. For example, a 411 dp wide screen gives 2 columns and a 150 dp one gives 1.
 */
package com.app.lotsapp.LotsTV_plus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.lotsapp.LotsTV_plus.Movie;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.MovieAdapter;
import com.app.lotsapp.LotsTV_plus.utils.DpUtils;

import java.util.ArrayList;

/**
 * The grid of the series under "canales"; tapping one opens its detail with its chapters.
 */
public class ChannelListFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pelicula, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_canal);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), DpUtils.spanCount(getActivity(), 180)));
        // The fragment needs an arguments Bundle holding an ArrayList of Movie under "canales".
        // Without a Bundle, getArguments() returns null and this line throws.
        recyclerView.setAdapter(new MovieAdapter(getContext(), (ArrayList<Movie>) getArguments().getSerializable("canales")));
        return view;
    }
}
