/*
 * Static state links this activity to the option list's adapter: the player, playlist, current
 * position and headers live in static fields, so outside calls reach the player of the newest
 * screen. onCreate must build the player and clear the playlist before requesting, because
 * onResponse appends to the playlist and then plays entry 0. playChannel either splits a playlist
 * entry or takes an explicit link, builds an HTTP data source with the user agent and headers, and
 * prepares an HLS source. onDestroy stops playback through resetPlayer.
 */
package com.app.lotsapp.LotsTV_plus;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.channels.GenrePagerAdapter;
import com.app.lotsapp.LotsTV_plus.fragments.EventDetailFragment;
import com.app.lotsapp.LotsTV_plus.fragments.EventOptionsFragment;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player of one event ("evento"). Its channel options come from the server by the event's
 * idCanal (three mirrors in turn) and are kept as the playlist, "link¿userAgent¿id" each; the
 * first one plays at once. The tabs show the event's page (EventDetailFragment, "url_ref") and the
 * options (EventOptionsFragment, "canales"), whose adapter plays them through the statics below.
 */
public class TvPlayerEvento extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Final and static, so it outlives each screen. Entries are "link¿agent¿id", and playChannel
     * uses only the first two parts.
     */
    private static final ArrayList<String> playlist = new ArrayList<>();
    /**
     * Parallel lists: key k pairs with value k.
     */
    private static ArrayList<String> headerKeys;
    private static ArrayList<String> headerValues;
    /**
     * Set to 0 when the first option starts in onResponse.
     */
    private static int currentPosition;
    /**
     * Replaced in each onCreate. Being static lets playChannel and resetPlayer work without an
     * instance.
     */
    private static SimpleExoPlayer player;

    int serverIndex;
    private String[] serverUrls = {"https://s0.mediahub.example/ws_ultron", "https://s1.mediahub.example/ws_ultron", "https://s2.mediahub.example/ws_ultron"};
    private RequestQueue requestQueue;
    private Evento evento;

    /**
     * Returns the live list, not a copy, so callers see the entries onResponse appends.
     */
    public static ArrayList<String> getPlaylist() {
        return playlist;
    }

    public static void setHeaders(ArrayList<String> keys, ArrayList<String> values) {
        headerKeys = keys;
        headerValues = values;
    }

    /** The playlist entry that plays now. */
    public static void setCurrentPosition(int i) {
        currentPosition = i;
    }

    /** Stops what plays; the next playChannel hands the player its new source. */
    public static void resetPlayer() {
        // Setting playWhenReady to false pauses playback without releasing the player; the old
        // source stays until the next prepare.
        if (player != null) player.setPlayWhenReady(false);
    }

    /**
     * A null link plays playlist entry i with its user agent and no headers; otherwise link plays
     * with userAgent and the headers keys/values.
     */
    public static void playChannel(int i, String link, String userAgent, ArrayList<String> keys, ArrayList<String> values) {
        if (link == null) {
            // Example: entry "u.m3u8¿UA¿7" gives link u.m3u8 and user agent UA; the id part is
            // ignored here.
            String[] entry = playlist.get(i).split("¿");
            link = entry[0];
            userAgent = entry[1];
        }
        // Headers are replaced on every call, so a call with null keys clears the headers an
        // earlier call set.
        setHeaders(keys, values);
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent);
        // The loop stops at the shorter list, so three keys with two values set two headers; null
        // keys skip it.
        for (int k = 0; headerKeys != null && k < headerKeys.size() && k < headerValues.size(); k++) {
            factory.setDefaultRequestProperty(headerKeys.get(k), headerValues.get(k));
        }
        // Before any onCreate there is no player, so the source is not built and nothing plays.
        if (player != null) {
            // playWhenReady is set before prepare, so playback starts as soon as the new HLS
            // source is ready; prepare replaces any earlier source.
            player.setPlayWhenReady(true);
            player.prepare(new HlsMediaSource.Factory(factory).createMediaSource(Uri.parse(link)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_player_evento);
        evento = (Evento) getIntent().getSerializableExtra("evento");
        // Adaptive track selection with a bandwidth meter lets the player switch HLS variants as
        // measured speed changes.
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())), new DefaultLoadControl());
        ((PlayerView) findViewById(R.id.video_view)).setPlayer(player);
        // The playlist is static, so an earlier event's entries stay until this clear; it must run
        // before requestOptions, whose reply appends.
        playlist.clear();
        requestQueue = Volley.newRequestQueue(this);
        requestOptions();
    }

    private void requestOptions() {
        // Example: idCanal 15 with serverIndex 0 asks the first mirror's
        // wsJSONConsultarCanalesEvento.php with idch=15 and the version.
        String url = serverUrls[serverIndex] + "/wsJSONConsultarCanalesEvento.php?idch=" + evento.getIdCanal() + "&v=" + getString(R.string.version);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        serverIndex++;
        // Each mirror is tried once; after the third failure only a toast shows, and the tabs are
        // never built.
        if (serverIndex < 3) {
            requestOptions();
        } else {
            Toast.makeText(this, "Intenta nuevamente", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        ArrayList<Channel> canales = new ArrayList<>();
        JSONArray json = response.optJSONArray("canalesEvento");
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            Channel canal = new Channel();
            canal.setId(item.optString("id_ch"));
            canal.setName(item.optString("nombre_ch"));
            canal.setLink(item.optString("link_ch"));
            canales.add(canal);
            // Example: link_ch "a.m3u8", agent_ch "UA" and id_ch "3" give "a.m3u8¿UA¿3". The agent
            // is kept only here, not in the Channel.
            playlist.add(canal.getLink() + "¿" + item.optString("agent_ch") + "¿" + canal.getId());
        }
        GenrePagerAdapter adapter = new GenrePagerAdapter(getSupportFragmentManager());
        EventDetailFragment detail = new EventDetailFragment();
        Bundle detailArgs = new Bundle();
        detailArgs.putString("url_ref", evento.getUrlRef());
        detail.setArguments(detailArgs);
        adapter.addFragment(detail, "Evento");
        EventOptionsFragment options = new EventOptionsFragment();
        Bundle optionsArgs = new Bundle();
        optionsArgs.putSerializable("canales", canales);
        options.setArguments(optionsArgs);
        adapter.addFragment(options, "Opciones");
        ViewPager pager = (ViewPager) findViewById(R.id.container_evento);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs_evento)).setupWithViewPager(pager);
        // With no options nothing plays. Otherwise the first entry starts with no headers, since
        // the null keys also clear earlier ones.
        if (!playlist.isEmpty()) {
            setCurrentPosition(0);
            playChannel(0, null, null, null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super runs first, then playback pauses; the player object itself stays in the static
        // field.
        resetPlayer();
    }
}
