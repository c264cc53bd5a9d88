/*
 * Shows the channels saved in FavoritesDao as a grid, with a search box and a message for an empty
 * list. onViewCreated keeps the TextView's original text as the empty message, opens the DAO and
 * calls setupGrid. setupGrid reloads every favourite from the database and builds a new
 * ChannelAdapter3. Typing in the search view filters the loaded list by name without touching the
 * database, and collapsing the search view restores the full list. refresh and configuration
 * changes both rerun setupGrid.
 */
package com.app.lotsapp.LotsTV_plus.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.ChannelAdapter3;
import com.app.lotsapp.LotsTV_plus.favorites.FavoritesDao;
import com.app.lotsapp.LotsTV_plus.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private ChannelAdapter3 adapter;

    private List<Channel> channels;

    private FavoritesDao favoritesDao;
    /**
     * The text the TextView has when first inflated. setupGrid puts it back whenever the list is
     * empty and clears it otherwise.
     */
    private String emptyMessage;

    private TextView emptyText;

    /**
     * Case-insensitive substring match on the channel name. An empty query keeps every channel,
     * and a query with no match gives an empty list. For example, "fox" keeps "FOX Sports" and
     * drops "ESPN".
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

    private void setupGrid() {
        // Reloading here is what lets refresh show rows that were saved or deleted since the last
        // call.
        channels = favoritesDao.getAll();
        emptyText.setText(channels.size() < 1 ? emptyMessage : "");
        // The column count is recomputed on every call, which is why onConfigurationChanged reruns
        // this method.
        int numberOfColumns = DpUtils.spanCount(getActivity(), 100);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                numberOfColumns));
        recyclerView.setHasFixedSize(true);
        adapter = new ChannelAdapter3(getContext(), channels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        Bundle bundle = getArguments();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.findItem(R.id.buscador2);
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
                // Hands back the full list from the last setupGrid, undoing any filter applied by
                // onQueryTextChange.
                adapter.updateChannels(channels);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyText = view.findViewById(R.id.tv);
        // This must be read before setupGrid runs, because setupGrid may overwrite the TextView
        // with an empty string.
        emptyMessage = emptyText.getText().toString();
        favoritesDao = new FavoritesDao(getContext());
        // setupGrid below loads the same rows again and sets the empty text itself, so this query
        // and check are repeated there.
        channels = favoritesDao.getAll();
        if (channels.size() > 0) {
            emptyText.setText("");
        }
        recyclerView = view.findViewById(R.id.recycler_canal);
        setupGrid();
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public void refresh() {
        setupGrid();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the last loaded list rather than the database, so a favourite added since the
        // last setupGrid is not searched until refresh runs.
        List<Channel> newChannels = filterChannels(channels, newText);
        adapter.updateChannels(newChannels);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupGrid();

    }

}
