/*
 * Lists an event's channels in a vertical RecyclerView backed by RadioAdapter. onCreateView reads
 * the list from the "canales" argument. onViewCreated finds the RecyclerView and calls setupList.
 * A configuration change calls setupList again, which rebuilds the layout manager and the adapter
 * over the same list.
 */
package com.app.lotsapp.LotsTV_plus.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.RadioAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventOptionsFragment extends Fragment {

    private RadioAdapter adapter;
    private List<Channel> channels;

    private RecyclerView recyclerView;

    /**
     * Needs both recyclerView and channels to be set, so it can only run after onViewCreated. Each
     * call replaces the adapter rather than updating it.
     */
    private void setupList () {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new RadioAdapter(getContext(), channels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opcines_evento, container, false);

        // This empty list is replaced by the argument on the next line. If the bundle has no
        // "canales" entry, channels ends up null.
        channels = new ArrayList<>();

        Bundle bundle = getArguments();
        channels = (ArrayList<Channel>) bundle.getSerializable("canales");

        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_serie);
        setupList();
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupList();
    }
}
