/*
 * Shows the movies from the "canales" argument in a searchable grid backed by MovieAdapter.
 * onCreateView reads the list, and onViewCreated builds the grid and asks for the options menu.
 * onCreateOptionsMenu hooks up the search view so that each text change filters the list by name
 * again. Collapsing the search view hands the full list back to the adapter, and a configuration
 * change rebuilds the grid with a fresh column count.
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

import com.app.lotsapp.LotsTV_plus.Movie;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.MovieAdapter;
import com.app.lotsapp.LotsTV_plus.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieFragment extends Fragment  implements SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private MovieAdapter adapter;

    private List<Movie> movies;

    /**
     * A query that matches nothing returns the whole field list rather than an empty one. For
     * example, "zzz" shows every movie, while "matrix" shows only the titles containing it, in any
     * letter case.
     */
    private List<Movie> filterMovies(List<Movie> movies, String query) {

        query = query.toLowerCase();

        List<Movie> filteredMovies = new ArrayList<>();

        for (Movie movie : movies) {
            if (movie.getName().toLowerCase().contains(query)) {
                filteredMovies.add(movie);
            }
        }
        if (!filteredMovies.isEmpty()) {
            return filteredMovies;
        }
        else {
            // this.movies is the full list from the arguments, which is also the list that
            // onQueryTextChange passes in.
            return this.movies;
        }

    }

    private void setupGrid() {
        // The column count comes from DpUtils.spanCount with 180, a larger value than the 100
        // passed by the channel grids.
        int numberOfColumns = DpUtils.spanCount(getActivity(), 180);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                numberOfColumns));
        recyclerView.setHasFixedSize(true);
        adapter = new MovieAdapter(getContext(), movies);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pelicula, container, false);

        movies = new ArrayList<>();

        Bundle bundle = getArguments();
        movies = (ArrayList<Movie>) bundle.getSerializable("canales");

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Nothing is inflated here, so the menu must already contain a buscador_p item holding a
        // support SearchView.
        MenuItem menuItem = menu.findItem(R.id.buscador_p);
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
                // Restores the unfiltered list when the search view closes.
                adapter.updateMovies(movies);
                return true;
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_canal);
        setupGrid();
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<Movie> newMovies = filterMovies(movies, newText);
        adapter.updateMovies(newMovies);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupGrid();

    }
}
