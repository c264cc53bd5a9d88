/*
 * Shows a vertical list of the chapters passed in through the fragment's arguments. onCreateView
 * inflates the layout and takes the list out of the bundle under the "canales" key. onViewCreated,
 * which runs after it, hands that list to a ChapterAdapter with a linear layout manager.
 */
package com.app.lotsapp.LotsTV_plus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.lotsapp.LotsTV_plus.Chapter;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.ChapterAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends Fragment {

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ChapterAdapter adapter;

    private List<Chapter> chapters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capitulo, container, false);

        recyclerView = view.findViewById(R.id.recycler_capitulo);
        recyclerView.setHasFixedSize(true);

        Bundle bundle = getArguments();
        // The arguments must hold a serializable ArrayList of Chapter under "canales". It is read
        // here so that it is set before onViewCreated builds the adapter.
        chapters = (ArrayList<Chapter>) bundle.getSerializable("canales");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChapterAdapter(getContext(), chapters);
        recyclerView.setAdapter(adapter);
    }
}
