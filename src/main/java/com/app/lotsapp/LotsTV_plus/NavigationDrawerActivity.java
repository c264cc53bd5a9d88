package com.app.lotsapp.LotsTV_plus;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.channels.ChapterAdapter;
import com.app.lotsapp.LotsTV_plus.channels.GenrePagerAdapter;
import com.app.lotsapp.LotsTV_plus.fragments.FavoritesFragment;
import com.app.lotsapp.LotsTV_plus.fragments.ParentalControlChannelFragment;
import com.app.lotsapp.LotsTV_plus.utils.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The TV section: channel tabs (Favoritos, all channels, one per category) from the server, with
 * failover over three mirrors, and the drawer to the other sections.
 */
public class NavigationDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Public and static, it points at the spinner of the activity that ran onCreate most recently.
     */
    public static ProgressBar loadingBar;
    /**
     * Null until the first successful response and replaced on each one, so getTabsAdapter can
     * return null.
     */
    private static GenrePagerAdapter tabsAdapter;
    private ViewPager viewPager;
    private RequestQueue requestQueue;
    NavigationView navigationView;

    /**
     * Index into serverUrls of the mirror being tried; it starts at 0 and is never reset.
     */
    int serverIndex;
    private String[] serverUrls = {"https://s0.channels.example/ws_ultron", "https://s1.channels.example/ws_ultron", "https://s2.channels.example/ws_ultron"};

    public static GenrePagerAdapter getTabsAdapter() {
        return tabsAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.pb);
        loadingBar.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.container);
        // The queue must exist before requestChannels, which adds to it.
        requestQueue = Volley.newRequestQueue(this);
        requestChannels();
    }

    private void requestChannels() {
        String url = serverUrls[serverIndex] + "/wsJSONConsultarTvCanales.php?v=" + getString(R.string.version);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        serverIndex++;
        // The literal 3 equals the length of serverUrls, so each mirror is tried once before the
        // dialog appears.
        if (serverIndex < 3) {
            requestChannels();
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            new DialogHelper().showDialog(this, "Ouchhh!", "Por favor intenta de nuevo");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray json = response.optJSONArray("tvCanales");
        ArrayList<Channel> channels = new ArrayList<>();
        LinkedHashMap<String, ArrayList<Channel>> byGenre = new LinkedHashMap<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            Channel channel = new Channel();
            channel.setId(item.optString("id_ch"));
            channel.setName(item.optString("nombre_ch"));
            channel.setImage(item.optString("img_ch"));
            channel.setGenre(item.optString("genero_ch"));
            channel.setLink(item.optString("link_ch"));
            channels.add(channel);
            // The genre's list is created on its first channel; later channels of that genre are
            // appended to the same list.
            if (!byGenre.containsKey(channel.getGenre())) {
                byGenre.put(channel.getGenre(), new ArrayList<Channel>());
            }
            byGenre.get(channel.getGenre()).add(channel);
        }
        // A fresh adapter on each response, built on the activity's fragment manager; the static
        // field now points to it.
        tabsAdapter = new GenrePagerAdapter(getSupportFragmentManager());
        tabsAdapter.addFragment(new FavoritesFragment(), "Favoritos");
        tabsAdapter.addFragment(channelTab(channels, true), "Todos");
        for (Map.Entry<String, ArrayList<Channel>> entry : byGenre.entrySet()) {
            tabsAdapter.addFragment(channelTab(entry.getValue(), false), entry.getKey());
        }
        // The adapter is set before setupWithViewPager so that the TabLayout takes its tab titles
        // from it.
        viewPager.setAdapter(tabsAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // The spinner is hidden in two places only: here on success, and in onErrorResponse after
        // the last mirror fails.
        loadingBar.setVisibility(View.INVISIBLE);
    }

    private Fragment channelTab(ArrayList<Channel> channels, boolean esTodos) {
        // The list goes under "canales", the key shared with the other list screens.
        Fragment fragment = new ParentalControlChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("canales", channels);
        bundle.putBoolean("esTodos", esTodos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // SeriesActivity maps the menu item id to a section intent. On null nothing is launched,
        // but the drawer still closes.
        Intent intent = SeriesActivity.drawerIntent(this, item.getItemId());
        if (intent != null) {
            ChapterAdapter.showAdThenLaunch(intent, this);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates navigation_drawer into the toolbar's options menu; returning true makes it
        // show.
        getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        return true;
    }
}
