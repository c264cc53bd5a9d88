/*
 * Serializable holder for one TV channel, radio station or event option parsed from server JSON by
 * the list screens. Lists of them travel between screens in Bundles under the "canales" key.
 * Besides the single link, it can carry a list of alternative links.
 */
package com.app.lotsapp.LotsTV_plus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel as the server lists it. Each entry of links is "link¿userAgent", the form the player
 * splits.
 */
public class Channel implements Serializable {
    private String id;
    private String name;
    private String image;
    private String genre;
    private String link;
    /**
     * Starts empty rather than null, so addLink works on a fresh instance; getLinks hands out this
     * list itself, and setLinks replaces it.
     */
    private ArrayList<String> links = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public ArrayList<String> getLinks() { return links; }
    public void setLinks(ArrayList<String> links) { this.links = links; }

    /**
     * Joins the two parts with ¿, so link "a.m3u8" with agent "UA" is stored as "a.m3u8¿UA".
     */
    public void addLink(String link, String userAgent) {
        links.add(link + "¿" + userAgent);
    }
}
