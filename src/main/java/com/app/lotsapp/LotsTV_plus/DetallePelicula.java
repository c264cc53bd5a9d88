/*
 * Reads the Movie from the "pma" extra and branches on its link. With a link, the play button
 * opens ChapterAdapter's options dialog. Without one, the button is hidden and the chapter list is
 * fetched, trying serverUrls in order until one answers. A successful reply becomes Chapter
 * objects, handed to a ChannelListFragment placed in capitulos_p. serverIndex is the only failover
 * state, and the static helpers extractUrl and isPackageInstalled stand apart from this flow.
 */
package com.app.lotsapp.LotsTV_plus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.channels.ChapterAdapter;
import com.app.lotsapp.LotsTV_plus.fragments.ChannelListFragment;
import com.app.lotsapp.LotsTV_plus.utils.DialogHelper;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The detail screen of the movie or series in "pma": poster, title and synopsis. A movie (it has a
 * link) plays with ChapterAdapter's options; a series lists its chapters from the server.
 */
public class DetallePelicula extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /** Read by ChapterAdapter.reportBrokenLink; set on every detail screen. */
    public static Context appContext;
    /**
     * Mirrors tried in this order; serverIndex picks the current one.
     */
    private String[] serverUrls = {"https://s0.tvservice.example/ws_ultron", "https://s1.tvservice.example/ws_ultron", "https://s2.tvservice.example/ws_ultron"};
    /**
     * Starts at 0 and only grows; it is never reset, so once all three mirrors have failed this
     * screen does not try them again.
     */
    int serverIndex;
    private Movie movie;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_pelicula);
        // The application context is stored rather than the activity, so the static field does not
        // keep this screen alive.
        appContext = getApplicationContext();
        // There is no null check: the launching screen must put a Movie under "pma", or the next
        // line throws.
        movie = (Movie) getIntent().getSerializableExtra("pma");
        Glide.with(this).load(movie.getImage()).into((ImageView) findViewById(R.id.poster_p));
        ((TextView) findViewById(R.id.titulo_p)).setText(movie.getName());
        ((TextView) findViewById(R.id.sinopsis_p)).setText(movie.getSynopsis());
        View play = findViewById(R.id.ver_p);
        // Both null and "" count as no link. The movie list stores "" from optString when
        // link_pelicula is missing, so such an entry takes the chapter branch.
        if (movie.getLink() != null && !movie.getLink().isEmpty()) {
            play.setOnClickListener(v -> ChapterAdapter.showOptionsDialog(movie.getName(), movie.getSynopsis(),
                    movie.getLink(), "PE", movie.getId(), this, -1, null));
        } else {
            play.setVisibility(View.GONE);
            // The queue is created only in this branch, so requestChapters and onErrorResponse
            // must only run for a movie without a link.
            requestQueue = Volley.newRequestQueue(this);
            requestChapters();
        }
    }

    private void requestChapters() {
        // Example: with serverIndex 1 and movie id 42, this asks the second mirror's
        // wsJSONConsultarCapitulos.php with ids=42 and the app's version string as v.
        String url = serverUrls[serverIndex] + "/wsJSONConsultarCapitulos.php?ids=" + movie.getId() + "&v=" + getString(R.string.version);
        // This activity is both listener and error listener, so Volley delivers the outcome to
        // onResponse or onErrorResponse on the main thread.
        requestQueue.add(new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null, this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The index advances before the check: after the first failure it is 1. Mirrors 0, 1 and 2
        // are each tried once, and the third failure shows the dialog.
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            requestChapters();
        } else {
            new DialogHelper().showDialog(this, "Error!", "No se puede procesar la consulta.");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // If capitulos is absent or not an array, the loop runs zero times and the fragment still
        // gets an empty list.
        ArrayList<Chapter> chapters = new ArrayList<>();
        JSONArray json = response.optJSONArray("capitulos");
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            Chapter chapter = new Chapter();
            // optString never returns null, so the chapter fields set here are never null.
            chapter.setId(item.optString("id_capitulo"));
            chapter.setName(item.optString("nombre_capitulo"));
            chapter.setDescription(item.optString("descripcion_capitulo"));
            chapter.setUrl(item.optString("link_capitulo"));
            chapters.add(chapter);
        }
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle bundle = new Bundle();
        // The list is stored under "canales", the same key the channel screens use for their
        // lists.
        bundle.putSerializable("canales", chapters);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even when the reply arrives after
        // the activity saved its state, at the cost that the change may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.capitulos_p, fragment).commitAllowingStateLoss();
    }

    /** The src of the first {@code <source src="...">} in a video page, or "" when it has none. */
    public static String extractUrl(String page) {
        // Example: for <source type="x" src="a.m3u8"> the result is a.m3u8. Only double-quoted src
        // values match, and the pattern is compiled on each call.
        Matcher m = Pattern.compile("<source[^>]*src=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Asks the PackageManager for the package's info with no flags; false comes only from a
     * NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
