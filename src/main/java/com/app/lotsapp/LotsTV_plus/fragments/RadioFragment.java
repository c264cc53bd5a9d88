/*
 * Lists radio channels from the "canales" argument with RadioAdapter2, plus a search view that
 * filters them by name. onCreateView reads the channels and records the display rotation at that
 * moment. onViewCreated then calls setupLayout, which picks a list or a grid from that rotation.
 * The rotation is read only in onCreateView, so the layout matches the orientation the view was
 * created in.
 */
package com.app.lotsapp.LotsTV_plus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.RadioAdapter2;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private RadioAdapter2 adapter;

    private List<Channel> channels;
    /**
     * One of the Surface.ROTATION_ constants from the default display, read once in onCreateView.
     */
    private int rotation;

    /**
     * Case-insensitive substring match on the name. An empty query keeps every channel, and a
     * query with no match returns an empty list. For example, "rock" keeps both "Rock FM" and
     * "Classic ROCK".
     */
    private List<Channel> filterChannels(List<Channel> channels, String query) {

        query = query.toLowerCase();

        List<Channel> filteredChannels = new ArrayList<>();

        for (Channel ch : channels) {
            if (ch.getName().toLowerCase().contains(query)) {
                filteredChannels.add(ch);
            }
        }
        return filteredChannels;

    }

    private void setupLayout() {
        // A rotation of 0 or 180 degrees gives a single-column list, 90 or 270 degrees a two-column grid.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                    2));
        }
        recyclerView.setHasFixedSize(true);
        // A new adapter over the full list is made on each call, so calling this again would drop
        // any search filter.
        adapter = new RadioAdapter2(getContext(), channels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);

        channels = new ArrayList<>();

        Bundle bundle = getArguments();
        channels = (ArrayList<Channel>) bundle.getSerializable("canales");

        // Read here, before onViewCreated calls setupLayout, because setupLayout depends on it.
        // The fragment must already be attached to an activity.
        rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Nothing is inflated here, so the menu must already hold the buscador_r item with a
        // support SearchView.
        MenuItem menuItem = menu.findItem(R.id.buscador_r);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Aquí añade el código que quieras que se ejecute al entrar en la vista del menú
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Gives the unfiltered argument list back to the adapter when the search view
                // closes.
                adapter.updateChannels(channels);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_radio);
        setHasOptionsMenu(true);
        setupLayout();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters the full argument list, so each keystroke starts again from all channels
        // instead of narrowing the previous result.
        List<Channel> newChannels = filterChannels(channels, newText);
        adapter.updateChannels(newChannels);
        return true;
    }
}
