/*
 * Serializable holder filled by NavigationPeliculasActivity from the peliculas JSON and grouped
 * into genre tabs; DetallePelicula reads one from the "pma" extra.
 */
package com.app.lotsapp.LotsTV_plus;

import java.io.Serializable;

/**
 * A movie or a series as the server lists it.
 */
public class Movie implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * Filled from imdb_pelicula; the detail screen loads image, not this field, for its poster.
     */
    private String imdbImage;
    private String genre;
    private String synopsis;
    /**
     * A null or empty link tells DetallePelicula to treat the entry as a series and load its
     * chapters instead of offering play.
     */
    private String link;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getImdbImage() { return imdbImage; }
    public void setImdbImage(String imdbImage) { this.imdbImage = imdbImage; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getSynopsis() { return synopsis; }
    public void setSynopsis(String synopsis) { this.synopsis = synopsis; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
