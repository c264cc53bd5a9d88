package com.app.lotsapp.LotsTV_plus.utils;

import com.app.lotsapp.LotsTV_plus.Movie;

import java.util.ArrayList;

/**
 * The distinct genres of a list, in the order they first appear.
 */
public class CategoryExtractor {

    public ArrayList<String> extractGenres(ArrayList<Movie> movies) {
        ArrayList<String> genres = new ArrayList<>();
        for (Movie movie : movies) {
            if (!genres.contains(movie.getGenre())) genres.add(movie.getGenre());
        }
        return genres;
    }
}
