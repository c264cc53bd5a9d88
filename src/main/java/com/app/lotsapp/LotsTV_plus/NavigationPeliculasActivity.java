/*
 * Loads the movie list once. onCreate sets up the toolbar and spinner and calls requestMovies,
 * which asks the mirror at serverIndex; each error moves to the next, and after the last one the
 * spinner hides and a dialog appears. onResponse parses peliculas into Movie objects, groups them
 * by genre in first-seen order and builds a GenrePagerAdapter of MovieFragment tabs titled with
 * the genre and its count.
 */
package com.app.lotsapp.LotsTV_plus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.channels.GenrePagerAdapter;
import com.app.lotsapp.LotsTV_plus.fragments.MovieFragment;
import com.app.lotsapp.LotsTV_plus.utils.DialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The movies from the server, one tab per genre (MovieFragment), searched with buscador_p.
 */
public class NavigationPeliculasActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Index into serverUrls; 0 at start and never reset.
     */
    int serverIndex;
    private String[] serverUrls = {"https://s0.tvservice.example/ws_ultron", "https://s1.tvservice.example/ws_ultron", "https://s2.tvservice.example/ws_ultron"};
    private RequestQueue requestQueue;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peliculas);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        progressBar = (ProgressBar) findViewById(R.id.pbp);
        requestQueue = Volley.newRequestQueue(this);
        // The queue is created before the first request, which needs it.
        requestMovies();
    }

    private void requestMovies() {
        String url = serverUrls[serverIndex] + "/wsJSONConsultarPeliculas.php?v=" + getString(R.string.version);
        requestQueue.add(new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null, this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        serverIndex++;
        // Bounded by the array length: failures at 0 and 1 retry the next mirror, and the failure
        // at 2 shows the dialog.
        if (serverIndex < serverUrls.length) {
            requestMovies();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            new DialogHelper().showDialog(this, "Ouchhh!", "Por favor intenta de nuevo");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The spinner is hidden as soon as any reply arrives, before parsing begins.
        progressBar.setVisibility(View.INVISIBLE);
        // Insertion order fixes the tab order: genres Drama, Acción, Drama give tabs Drama, then
        // Acción.
        LinkedHashMap<String, ArrayList<Movie>> byGenre = new LinkedHashMap<>();
        JSONArray json = response.optJSONArray("peliculas");
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            Movie movie = new Movie();
            movie.setId(item.optString("id_pelicula"));
            movie.setName(item.optString("nombre_pelicula"));
            movie.setImage(item.optString("img_pelicula"));
            movie.setImdbImage(item.optString("imdb_pelicula"));
            movie.setGenre(item.optString("nombre_genero"));
            movie.setSynopsis(item.optString("sinopsis_pelicula"));
            movie.setLink(item.optString("link_pelicula"));
            // The genre's list is created on its first movie and reused for the rest.
            if (!byGenre.containsKey(movie.getGenre())) {
                byGenre.put(movie.getGenre(), new ArrayList<Movie>());
            }
            byGenre.get(movie.getGenre()).add(movie);
        }
        GenrePagerAdapter adapter = new GenrePagerAdapter(getSupportFragmentManager());
        for (Map.Entry<String, ArrayList<Movie>> entry : byGenre.entrySet()) {
            MovieFragment fragment = new MovieFragment();
            Bundle bundle = new Bundle();
            // Each tab gets only its own genre's list, under "canales".
            bundle.putSerializable("canales", entry.getValue());
            fragment.setArguments(bundle);
            // Example: a genre Acción with 12 movies gets the title "Acción (12)". The count is
            // taken after grouping, so it is the genre's full size.
            adapter.addFragment(fragment, entry.getKey() + " (" + entry.getValue().size() + ")");
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.container_p);
        // The adapter must be set before setupWithViewPager so the tabs pick up its titles.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs_p)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates navigation_peliculas as the toolbar menu; returning true shows it.
        getMenuInflater().inflate(R.menu.navigation_peliculas, menu);
        return true;
    }
}
