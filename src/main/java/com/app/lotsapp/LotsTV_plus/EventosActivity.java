/*
 * Lists scheduled sports events fetched as JSON from one of three mirror servers, and optionally
 * shows an interstitial ad first. onCreate looks up the device's public IP, loads a logo and
 * starts the first request. onResponse turns each array entry into an Evento and binds the list to
 * a RecyclerView. onErrorResponse moves serverIndex to the next mirror and retries until all three
 * have failed. The callbacks share serverIndex, eventos and requestQueue, so eventos and
 * requestQueue must exist before loadEventos is first called.
 */
package com.app.lotsapp.LotsTV_plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.channels.ChannelAdapter2;
import com.app.lotsapp.LotsTV_plus.channels.EventosAdapter;
import com.app.lotsapp.LotsTV_plus.utils.DialogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventosActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Index into serverUrls of the mirror being tried. It starts at 0 and only increases, so each
     * mirror is tried at most once per screen.
     */
    int serverIndex;
    /**
     * Mirrors are tried in this order.
     */
    private String[] serverUrls = new String[] {
            "https://s0.mediahub.example/ws_ultron",
            "https://s1.mediahub.example/ws_ultron",
            "https://s2.mediahub.example/ws_ultron"
    };
    /**
     * Collects the parsed events and is handed to EventosAdapter. It is created in onCreate just
     * before the first request.
     */
    private ArrayList<Evento> eventos;
    private RequestQueue requestQueue;
    private JsonObjectRequest eventosRequest;
    private ProgressBar progressBar;
    private TextView sinEventosText;
    /**
     * Public IP string, fetched once in onCreate and sent unchanged as the ipv query parameter.
     */
    private String ipAddress;
    private ImageView logoImage;
    private ImageView floatingImage;

    /**
     * Builds the URL for the current mirror. For example, serverIndex 1 gives the second base URL
     * followed by /wsJSONConsultarEventosDeportivos.php?ipv=<ip>&v=<version>. The activity is both
     * listener and error listener, so the answer arrives in onResponse or onErrorResponse.
     */
    private void loadEventos(){
        String url = serverUrls[serverIndex]+"/wsJSONConsultarEventosDeportivos.php?ipv="+ipAddress+"&v="+getString(R.string.version);
        eventosRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET,  url, null, this, this);
        requestQueue.add(eventosRequest);
    }
    InterstitialAd interstitialAd;
    /**
     * Starts the ads SDK and requests an interstitial. If the ad unit id matches one of the two
     * accepted strings, it installs a listener that shows the ad as soon as it loads. onCreate
     * calls this only when the launching intent carries a "publi" extra.
     */
    public void initAds(final Context context){

        MobileAds.initialize(context, context.getString(R.string.banner_app__id));
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        // The load starts before the id check, so the ad request goes out even when the alert is
        // shown instead.
        interstitialAd.loadAd(adRequest);
        // Refuse to go on if the ad unit id is neither the app's own nor the test one
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            HomeActivity.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int codeError) {
                    // A network error raises the ad-blocker alert, and no-fill or invalid-request
                    // stays silent. Any other code asks for a Google Play services update. None of
                    // these branches stops the event list from loading.
                    if (codeError == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (codeError == AdRequest.ERROR_CODE_NO_FILL || codeError == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        return;
                    } else {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Any Volley failure moves on to the next mirror, whether it is a network error, an HTTP error
     * or an unparsable body. Example: failures on mirrors 0 and 1 raise serverIndex to 2 and retry
     * once more. A third failure makes it 3, which matches serverUrls.length, so the spinner is
     * hidden and the empty message shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Try the next server before giving up
        serverIndex++;
        if(serverIndex < 3) {
            loadEventos();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            sinEventosText.setText("No hay eventos programados");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null when the key is missing or is not an array. In that case
        // json.length() throws, and the catch block below shows the error dialog and the
        // empty-list message.
        JSONArray json = response.optJSONArray("eventosDeportivos");
        try {
        // An empty array means no events are scheduled: the loop never runs and the message is
        // shown below.
        if (json.length() == 0) {
            progressBar.setVisibility(View.INVISIBLE);
            sinEventosText.setText("No hay eventos programados");
        }
        // Each entry's fields are read with optString, so a missing key gives an empty string
        // rather than an exception.
        for (int i = 0 ; i < json.length(); i++) {
            System.out.println("entro a response con: " + json.length());
            Evento evento = new Evento();
            JSONObject jsonObject = json.getJSONObject(i);
            evento.setLocal(jsonObject.optString("local"));
            evento.setLogoLocal(jsonObject.optString("logol"));

            evento.setVisita(jsonObject.optString("visita"));
            evento.setLogoVisita(jsonObject.optString("logov"));

            evento.setFecha(jsonObject.optString("fecha_ed"));
            evento.setHora(jsonObject.optString("hora_ed"));

            evento.setId(jsonObject.optString("id_ed"));
            evento.setFase(jsonObject.optString("fase_ed"));

            evento.setIdCanal(jsonObject.optString("idcanal_ed"));
            evento.setUrlRef(jsonObject.optString("urlref_ed"));

            evento.setFondoDeporte(jsonObject.optString("fondo_deporte"));

            eventos.add(evento);
            // The RecyclerView and a fresh adapter over the whole list are set up on every
            // iteration. After the last one, the view shows every event and the spinner is hidden.
            RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            rv.setLayoutManager(llm);
            EventosAdapter adapter = new EventosAdapter(this, eventos);
            rv.setAdapter(adapter);
            progressBar.setVisibility(View.INVISIBLE);
        }
        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showDialog(EventosActivity.this,"Error!","No se puede procesar la consulta.");
            progressBar.setVisibility(View.INVISIBLE);
            sinEventosText.setText("No hay eventos programados");
    }
}

    /**
     * Views are bound before loadEventos so that both callbacks can use progressBar and
     * sinEventosText. eventos and requestQueue are created just before the first request.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);
        android.support.v7.app.ActionBar actionBar  = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.eventos);
        sinEventosText = findViewById(R.id.sineventos);
        logoImage = (ImageView) findViewById(R.id.img);
        floatingImage = (ImageView) findViewById(R.id.flotante);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setVisibility(View.VISIBLE);
        // Fetches the public IP from an external echo service through
        // ChannelAdapter2.fetchUrlBody. Its result goes verbatim into the events URL.
        ipAddress = ChannelAdapter2.fetchUrlBody("http://checkip.amazonaws.com/", this);
        String imgUrl = getString(R.string.urlServer)+"img-app/logo.png";
        System.out.println("la ruta de imagen es: "+imgUrl);

        // Loads the server logo into floatingImage, and only when that succeeds loads the bundled
        // animated gif into logoImage. Both listener methods return false, so Glide still handles
        // the target as usual.
        Glide
                .with(this)
                .load(imgUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.i("Glide", "Carga de imagen sin problemas!!!");

                        Glide
                                .with(getApplicationContext())
                                .load(R.drawable.gif2)
                                .asGif()
                                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(logoImage);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.e("Glide", "Error Cargando imagen!!! ", e);
                        return false;
                    }
                })
                .fitCenter()
                .into(floatingImage);

        // Any non-null "publi" extra turns ads on for this screen.
        if(getIntent().getStringExtra("publi") != null ) {
            System.out.println("llegaron extras");
            initAds(this);
        }
        eventos = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        loadEventos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue started in onCreate ends with this screen, so its threads do not outlive it.
        requestQueue.stop();
    }

    /**
     * The up arrow enabled in onCreate closes this screen; every other item gets the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return(true);
        }
        return(super.onOptionsItemSelected(item));
    }
}
