/*
 * Serializable holder for one chapter, filled by DetallePelicula.onResponse from the capitulos
 * JSON array; the chapters of a series go to a ChannelListFragment under the "canales" key.
 */
package com.app.lotsapp.LotsTV_plus;

import java.io.Serializable;

/**
 * A chapter of a series.
 */
public class Chapter implements Serializable {
    private String id;
    private String name;
    private String description;
    private String url;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
