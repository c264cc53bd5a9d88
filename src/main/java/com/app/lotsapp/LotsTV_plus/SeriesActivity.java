/*
 * Shows a catalogue of series fetched as JSON as a tabbed pager, with one tab for all series
 * followed by one tab per genre, plus a navigation drawer whose choices open other screens through
 * an interstitial ad. onCreate starts a Volley request, and on each error it moves to the next of
 * the three server URLs. onResponse turns the seriesLink array into Movie objects, groups them by
 * genre and builds the pager and its tabs. A separate background thread fetches a text message
 * with fetchText and passes it to a main-thread Handler that shows it as a toast. Drawer and
 * support actions store their destination in pendingIntent, which the ad callbacks of
 * showAdThenOpen start later.
 */
package com.app.lotsapp.LotsTV_plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.channels.GenrePagerAdapter;
import com.app.lotsapp.LotsTV_plus.fragments.ChannelListFragment2;
import com.app.lotsapp.LotsTV_plus.utils.CategoryExtractor;
import com.app.lotsapp.LotsTV_plus.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Response.ErrorListener, Response.Listener<JSONObject>{

    private GenrePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * All parsed series in response order; onResponse fills it and it becomes the content of the
     * first tab.
     */
    private List<Movie> seriesList;
    /**
     * Genre names produced by CategoryExtractor; each becomes a key of seriesByGenre.
     */
    private List<String> genreNames;
    /**
     * A LinkedHashMap keeps the order in which genres were inserted, so the genre tabs follow the
     * order of genreNames.
     */
    private LinkedHashMap<String,ArrayList<Movie>> seriesByGenre;

    private RequestQueue requestQueue;
    private JsonObjectRequest seriesRequest;
    InterstitialAd interstitialAd;
    Context context;
    ProgressBar progressBar;
    /**
     * Screen to open once the ad flow ends; every caller sets it before calling showAdThenOpen.
     */
    Intent pendingIntent;
    NavigationView navigationView;
    /**
     * Written by the background message thread and read by the Handler when it shows the toast.
     */
    String message;

    /**
     * Index into serverUrls of the current attempt; onErrorResponse stops retrying once it reaches
     * 3.
     */
    int serverIndex;
    private String[] serverUrls = {"https://s0.tvservice.example/ws_ultron" , "https://s1.tvservice.example/ws_ultron" , "https://s2.tvservice.example/ws_ultron"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, getString(R.string.banner_app__id));
        setContentView(R.layout.activity_series);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.series);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        context = this;
        // Starts from the first server URL; requestSeries below reads this index.
        serverIndex = 0;
        progressBar = (ProgressBar)findViewById(R.id.pbs);
        // Stays visible until onResponse finishes or every server has failed.
        progressBar.setVisibility(View.VISIBLE);
        pagerAdapter = new GenrePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.container_s);
        genreNames = new ArrayList<>();
        seriesList = new ArrayList<>();
        seriesByGenre = new LinkedHashMap<>();
        requestQueue = Volley.newRequestQueue(this);

        requestSeries();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // SplashActivity adds the "publi" extra to each screen it routes to, so arriving from the
        // splash shows an interstitial here.
        if(getIntent().getStringExtra("publi")!=null){
            System.out.println("llegaron extras");
            setupAds(this);
        }

        // Created in onCreate, so the Handler is bound to the main thread and handleMessage can
        // show the toast, which the background thread cannot do itself.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.show();
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.urlServer)+"wsJSONConsultarMsg.php";
                // fetchText blocks until the HTTP call ends; running it on this thread keeps the
                // UI from freezing while it waits.
                String response = fetchText(context, url, "Dalvik");
                try {
                    // A null response (no network or a failed read) makes split throw, which the
                    // catch below absorbs. For "a!b!Hola" the third field "Hola" becomes the
                    // toast; with fewer than three fields the index access throws and nothing is
                    // shown.
                    String[] dataResponse = response.split("!");
                    if(!dataResponse[2].isEmpty()){
                        message = dataResponse[2];
                        handler.sendEmptyMessage(0);
                    }
                }catch (Exception e){
                    System.out.println("Ocurrio un error: "+e.getMessage());
                }
            }});
        t.start();
    }

    /**
     * Loads an interstitial and shows it as soon as it loads. Unlike showAdThenOpen, no screen
     * follows, and the no-fill and invalid-request cases are silently ignored.
     */
    public void setupAds(Context context2){
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(context2);
        interstitialAd.setAdUnitId(context2.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        // Only the expected ad unit ids are accepted
        if(interstitialAd.getAdUnitId().equals("YOUR_ADMOB_INTERSTITIAL_ID") ||
                interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    if(i == AdRequest.ERROR_CODE_NETWORK_ERROR){
                        HomeActivity.showAlert(context2, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    }
                    else if (i == AdRequest.ERROR_CODE_NO_FILL) {

                    }
                    else if(i == AdRequest.ERROR_CODE_INVALID_REQUEST){

                    }
                    else{
                        HomeActivity.showAlert(context2, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()){ interstitialAd.show();}

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
        else {
            HomeActivity.showAlert(context2, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }
    }

    /**
     * Runs a GET on a new thread through a FutureTask and then waits on get(), so the caller
     * blocks for up to the connect and read timeouts. It returns null when there is no connected
     * network, on any exception, or on interruption. It returns "" when the response code is not
     * 200, and otherwise the body lines joined together.
     */
    public static String fetchText(Context context, final String url, final String headerName) {
        System.out.println("Llegaron los parametros: "+url+" , "+ headerName);
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is read once, before the task runs, and the task checks that snapshot.
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        FutureTask<String> futureTask = new FutureTask<String>(
                new Callable<String>()
                {
                    public String call()
                    {
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            StringBuilder response  = new StringBuilder();
                            HttpURLConnection client = null;
                            try { client  = (HttpURLConnection) new URL(url).openConnection();
                                // The header named headerName is sent, and its value is
                                // always "Android-device".
                                client.setRequestProperty(headerName, "Android-device");
                                client.setReadTimeout(15000); //milliseconds
                                client.setConnectTimeout(15000); // milliseconds
                                client.setRequestMethod("GET");
                                client.setRequestProperty("Content-type", "application/json");

                                client.connect();
                                if(client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    BufferedInputStream inputStream = new BufferedInputStream(client.getInputStream());
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                    String line;
                                    // readLine strips line terminators, so a multi-line body comes
                                    // back as a single line.
                                    while ((line = reader.readLine()) != null) {
                                        response.append(line);
                                        System.out.println("leyo: "+line);
                                    }
                                }
                                return response.toString();
                            } catch(Exception e) { e.printStackTrace(); return null;
                            } finally { if (client != null) client.disconnect(); } // also when the read fails
                        }return null;
                    }
                });

        new Thread(futureTask).start();
        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {e.printStackTrace();} return null;
    }

    /**
     * Uses the Material alert theme on API 21 and above and the default theme below; the positive
     * button only dismisses the dialog.
     */
    public static void showAlert(Context context, String alert){
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        }else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Builds the pager content: a first tab holding every series, then one tab per genre. For
     * example, 5 series split as Drama 3 and Comedia 2 give the tabs "todas (5)", "Drama (3)" and
     * "Comedia (2)".
     */
    private void setupViewPager(ViewPager viewPager) {
        groupByGenre();
        GenrePagerAdapter adapter = new GenrePagerAdapter (getSupportFragmentManager());

        ChannelListFragment2 channelListFragment = new ChannelListFragment2();
        Bundle bundle = new Bundle();
        // seriesList is created as an ArrayList in onCreate, so the cast to Serializable succeeds.
        bundle.putSerializable("canales",(Serializable)seriesList);
        channelListFragment.setArguments(bundle);
        adapter.addFragment(channelListFragment,"todas ("+seriesList.size()+")");

        for (Map.Entry<String, ArrayList<Movie>> entry : seriesByGenre.entrySet()) {
            ChannelListFragment2 channelListFragment2 = new ChannelListFragment2();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("canales",entry.getValue());
            channelListFragment2.setArguments(bundle2);
            adapter.addFragment(channelListFragment2,entry.getKey()+" ("+entry.getValue().size()+")");
        }

        viewPager.setAdapter(adapter);
    }

    private void requestSeries(){
        // This activity is both the success and the error listener, so the result arrives in
        // onResponse or onErrorResponse.
        String url = serverUrls[serverIndex] + "/wsJSONConsultarSeries.php?v="+getString(R.string.version);
        seriesRequest = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        requestQueue.add(seriesRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The retry chain runs from index 0 to 1 to 2; a third failure raises it to 3, which ends
        // the retries and shows the error dialog.
        serverIndex++;
        if(serverIndex<3){
            requestSeries();
        }else{
            progressBar.setVisibility(View.INVISIBLE);
            showErrorDialog();
            System.out.println("error de conexion: "+(error.getMessage()));
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null when the key is missing or is not an array; json.length() then
        // throws, and the catch shows the error dialog.
        JSONArray json = response.optJSONArray("seriesLink");
        try{
            for(int i=0;i<json.length();i++){
                Movie movie = new Movie();
                JSONObject jsonObject = null;
                jsonObject = json.getJSONObject(i);

                movie.setName(jsonObject.optString("nombre_serie"));
                movie.setImage(jsonObject.optString("img_serie"));
                movie.setGenre(jsonObject.optString("nombre_genero"));
                movie.setSynopsis(jsonObject.optString("sinopsis_serie"));
                movie.setId(jsonObject.optString("id_serie"));
                seriesList.add(movie);
            }

            CategoryExtractor ce = new CategoryExtractor();
            // The extracted genres must be in place before setupViewPager, because groupByGenre
            // creates one list per name.
            genreNames = ce.extractGenres((ArrayList<Movie>)seriesList);
            setupViewPager(viewPager);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_s);
            tabLayout.setupWithViewPager(viewPager);
        }catch (Exception e){
            System.out.println("La excepcion es: "+e.getMessage());
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showDialog(this, "Error!","No se puede procesar la consulta.");
        }

        // Runs both after a successful parse and after a failure, so the spinner never stays up
        // once a reply has arrived.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent = drawerIntent(this, item.getItemId());
        // drawerIntent returns null for share and for unmatched ids, so no ad flow starts; the
        // drawer still closes below.
        if (intent != null) {
            pendingIntent = intent;
            showAdThenOpen();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The screen a drawer item opens, or null. Share opens the chooser at once and gives null.
     */
    static Intent drawerIntent(Activity activity, int id) {
        Intent intent = null;
        if (id == R.id.nav_tv) {
            intent = new Intent(activity, NavigationDrawerActivity.class);
        } else if (id == R.id.nav_pelicula) {
            intent = new Intent(activity, NavigationPeliculasActivity.class);
        } else if (id == R.id.nav_radio) {
            intent = new Intent(activity, RadioActivity.class);
        } else if (id == R.id.nav_acercaDe) {
            intent = new Intent(activity, AcercaDeActivity.class);
        } else if (id == R.id.nav_Contacto) {
            intent = new Intent(activity, ContactoActivity.class);
        }
        else if(id == R.id.nav_controlParental){
            intent = new Intent(activity, ControlParentalActivity.class);
        }
        else if(id == R.id.nav_eventos){
            intent = new Intent(activity, EventosActivity.class);
        }else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/html");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentiras. Para descargarla da click sobre la imagen principal o en la parte inferior en download. http://www.tvapp.example");
            activity.startActivity(Intent.createChooser(sharingIntent, "Compartir vía"));
        }
        return intent;
    }

    public void apoyar(View view){
        // Opens Apoya through the same ad-then-open flow the drawer uses.
        Intent i = new Intent(this, Apoya.class);
        pendingIntent = i;
        showAdThenOpen();
    }


    public void showErrorDialog(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the only way out is OK, which also finishes the
        // activity.
        builder.setCancelable(false);
        builder.setTitle("Ouchhh!").setMessage("Por favor intenta de nuevo").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unchecks every drawer item so none stays highlighted when the user comes back to this
        // screen.
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Creates an empty list for each genre name, then appends each series to the list for its
     * genre. For example, genres [Drama, Comedia] and series A(Drama), B(Comedia), C(Drama) give
     * Drama=[A, C] and Comedia=[B].
     */
    public void groupByGenre(){
        for (int i=0;i<genreNames.size();i++){
            seriesByGenre.put(genreNames.get(i),new ArrayList<Movie>());
        }
        for (int i=0;i<seriesList.size();i++){
            Movie temp = seriesList.get(i);
            ArrayList<Movie> list= seriesByGenre.get(temp.getGenre());
            list.add(temp);
        }
    }

    /**
     * Navigation depends on the ad outcome. pendingIntent starts after the ad is closed, or at
     * once on no-fill or an invalid request. A network error or any other code shows an alert and
     * opens nothing.
     */
    public void showAdThenOpen(){
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        // Only the expected ad unit ids are accepted
        if(interstitialAd.getAdUnitId().equals("YOUR_ADMOB_INTERSTITIAL_ID") ||
                interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        // context is the activity itself, assigned in onCreate.
                        showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (i == AdRequest.ERROR_CODE_NO_FILL) {
                        startActivity(pendingIntent);
                    } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        startActivity(pendingIntent);
                    } else {
                        showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startActivity(pendingIntent);
                }
            });
        }
        else {
            HomeActivity.showAlert(this, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }
    }


    @Override
    public void onBackPressed() {
        // Close navigationmenu if opened instead of closing the activity
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.series, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
