/*
 * Fetches the radio list once and shows it in a single RadioFragment. onCreate titles the toolbar
 * and starts requestRadios at mirror 0; errors step through the mirrors, and after three failures
 * the spinner hides and a dialog appears. Stations reuse Channel: onResponse fills id, name, image
 * and link from the radios array and passes the list on under "canales".
 */
package com.app.lotsapp.LotsTV_plus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.fragments.RadioFragment;
import com.app.lotsapp.LotsTV_plus.utils.DialogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The radio stations from the server (three mirrors in turn), listed by RadioFragment; the menu
 * holds its search (buscador_r).
 */
public class RadioActivity extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Index of the mirror in use; 0 at start and never reset.
     */
    int serverIndex;
    private String[] serverUrls = {"https://s0.channels.example/ws_ultron", "https://s1.channels.example/ws_ultron", "https://s2.channels.example/ws_ultron"};
    private RequestQueue requestQueue;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line before.
        getSupportActionBar().setTitle("Radio");
        progressBar = (ProgressBar) findViewById(R.id.pb_radio);
        requestQueue = Volley.newRequestQueue(this);
        requestRadios();
    }

    private void requestRadios() {
        String url = serverUrls[serverIndex] + "/wsJSONConsultarRadios.php?v=" + getString(R.string.version);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        serverIndex++;
        // 3 equals the length of serverUrls, so each mirror is tried once.
        if (serverIndex < 3) {
            requestRadios();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            new DialogHelper().showDialog(this, "Error!", "No se puede procesar la consulta.");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        ArrayList<Channel> radios = new ArrayList<>();
        JSONArray json = response.optJSONArray("radios");
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            // Genre stays null and links stays empty; only the four fields below are set for a
            // station.
            Channel radio = new Channel();
            radio.setId(item.optString("id_radio"));
            radio.setName(item.optString("nombre_radio"));
            radio.setImage(item.optString("img_radio"));
            radio.setLink(item.optString("link_radio"));
            radios.add(radio);
        }
        RadioFragment fragment = new RadioFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("canales", radios);
        fragment.setArguments(bundle);
        // replace swaps in the fragment; commitAllowingStateLoss accepts a reply that arrives
        // after state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_radio, fragment).commitAllowingStateLoss();
        // The spinner hides only after the fragment transaction has been queued.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The radio menu is inflated into the toolbar; returning true shows it.
        getMenuInflater().inflate(R.menu.radio, menu);
        return true;
    }
}
