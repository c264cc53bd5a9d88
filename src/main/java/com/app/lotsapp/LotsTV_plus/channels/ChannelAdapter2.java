/*
 * Shows a list of TV channel cards and turns a tap on a card into a player launch, with an
 * interstitial ad shown first. A card's tap either plays the channel's own link directly or asks
 * one of three servers for its links, moving to the next server after each failed request. The
 * server's reply is split and decrypted into the channel's links, and a parental PIN is asked for
 * before playing channels of genre "7". The tapped channel, the intent to start, the server index
 * and the HTML-player flag are kept in fields, because the later network, dialog and ad callbacks
 * read them instead of receiving them. A star on each card adds the channel to the favorites store
 * or removes it, with an undo action.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.ControlParentalActivity;
import com.app.lotsapp.LotsTV_plus.HomeActivity;
import com.app.lotsapp.LotsTV_plus.NavigationDrawerActivity;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.crypto.ChannelUrlDecoder;
import com.app.lotsapp.LotsTV_plus.favorites.FavoritesDao;
import com.app.lotsapp.LotsTV_plus.fragments.FavoritesFragment;
import com.app.lotsapp.LotsTV_plus.fragments.ParentalControlChannelFragment;
import com.app.lotsapp.PlayerKotlinActivity;
import com.app.lotsapp.ReproductorHtml;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as a Volley JSON listener and error listener, but the link request below uses its own
 * anonymous string listeners instead.
 */
public class ChannelAdapter2 extends RecyclerView.Adapter implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Replaced by a private copy in setChannels, so changes the caller later makes to its own list
     * do not reach the adapter.
     */
    private List<Channel> channels;
    private List<String> channelUrls;
    /**
     * Set on every tap and read later by the response callback, the PIN dialog and launchPlayer,
     * so a second tap before the reply arrives changes which channel gets parsed and played.
     */
    private Channel selectedChannel;
    private Context context;

    /**
     * Indexed by retryCount, so there are exactly as many servers as the three attempts that
     * requestChannelLinks allows.
     */
    private static String[] serverUrls = {
            "https://s0.channels.example/ws_ultron",
            "https://s1.channels.example/ws_ultron",
            "https://s2.channels.example/ws_ultron"
    };

    /**
     * Static, so it is shared by every adapter instance; it is reset to 0 on each tap and raised
     * by one on each failed link request.
     */
    static int retryCount;

    InterstitialAd interstitialAd;
    private FavoritesDao favoritesDb;
    ArrayList<String> favorites;
    /**
     * The activity that the ad listener starts once the ad closes. It is read from the field when
     * that happens, so it must be assigned before showInterstitialAd is called.
     */
    Intent pendingIntent;
   /**
    * Static; set by parseLinks when any entry carries type "8", and read and cleared by
    * launchPlayer.
    */
   static boolean htmlPlayerMode=false;

    /**
     * The context is later cast to Activity to reach its window, so it must be an Activity and not
     * an application context.
     */
    public ChannelAdapter2(Context context, List<Channel> channels) {
        this.channels = channels;
        this.context = context;

        //FavoritesDao tiene todas las operaciones en la base de datos de favoritos
        favoritesDb=new FavoritesDao(this.context);

        //Solicitud de conexión
        requestQueue = Volley.newRequestQueue(this.context);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_canal, parent, false);
        ChannelViewHolder holder = new ChannelViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because onCreateViewHolder only ever creates ChannelViewHolder.
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        bindChannel(viewHolder, position);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();

    }


    /**
     * Looks up the four child views once per inflated item, so rebinding only sets values.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView channelNameView;
        ImageView channelImage;
        ImageView favoriteButton;
        CardView cardView;


        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelNameView = (TextView) itemView.findViewById(R.id.nombre_canal);
            channelImage = (ImageView) itemView.findViewById(R.id.img_canal);
            cardView = (CardView) itemView.findViewById(R.id.card_canal);
            favoriteButton = (ImageView) itemView.findViewById(R.id.fav);

        }
    }

    /**
     * Both click listeners capture the bound position and look the channel up again when tapped.
     */
    public void bindChannel(final ChannelViewHolder viewHolder, final int position) {
        viewHolder.channelNameView.setText(channels.get(position).getName());
        loadImage(channels.get(position).getImage(), viewHolder);
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown together with the touch block. These are undone by launchPlayer,
                // showPinDialog, the third failed request, or, for startPlayer, by its own flag
                // clear and the ad listener.
                NavigationDrawerActivity.loadingBar.setVisibility(View.VISIBLE);
                //bloquear los toques mientras se carga el canal
                ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                retryCount=0;
                //Se creó un atributo con el canal seleccionado por si es necesario hacer una solicitud de conexión
                selectedChannel = channels.get(position);
                //Si el id del canal es mayor o igual que 5000 reproduce directamente su url
                if(Integer.parseInt(selectedChannel.getId())>=5000){
                    startPlayer(selectedChannel.getLink(),selectedChannel.getId());
                }else{ //si no, pide los enlaces al servidor
                    requestChannelLinks(selectedChannel.getId());
                    System.out.println("Los enlaces son: " + selectedChannel.getLinks().size());
                }


            }
        });

        // Read on every bind, so a rebound card shows the stored state.
        favorites=favoritesDb.getIds();
        // Checked against ids just read from the store, so a recycled card never keeps the
        // previous channel's icon.
        if (isFavorite(channels.get(position).getId())) {
            System.out.println("se marco: " + channels.get(position).getName());
            setFavIcon(viewHolder);
        } else {
            setNotFavIcon(viewHolder);
        }

        viewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                //manejo los clicks en favoritos
                selectedChannel = channels.get(position);
                final Channel toggled = selectedChannel;
                // A result of -1 is taken to mean the channel is already stored, so this tap
                // removes it; any other result means it was just added.
                long insertId=favoritesDb.insert(selectedChannel);
                System.out.println("se inserto el canal: " + selectedChannel.getId()+insertId);

                if(insertId==-1){
                    favoritesDb.delete(selectedChannel.getId());
                    setNotFavIcon(viewHolder);
                    // The undo actions act on the channel toggled here, whatever was tapped since.
                    Snackbar.make(v,"Eliminado de favoritos", Snackbar.LENGTH_LONG).setAction("Deshacer", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Restores the row and the filled icon for the captured channel.
                            favoritesDb.insert(toggled);
                            setFavIcon(viewHolder);
                        }
                    }).show();
                    return;
                }


                // Undoing the add deletes the captured channel's id and refreshes the tabs again.
                Snackbar.make(v,"Agregado a favoritos" , Snackbar.LENGTH_LONG).setAction("Deshacer", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        favoritesDb.delete(toggled.getId());
                        setNotFavIcon(viewHolder);
                        refreshFragments();

                    }
                }).show();

                setFavIcon(viewHolder);
                refreshFragments();

            }

            //recargar favoritos y control parental para que usen los cambios en los datos
	        private void refreshFragments() {
                // Assumes tab 0 holds the favorites list and tab 1 the parental-control grid; a
                // different tab order makes these casts throw.
                FavoritesFragment favoritesFragment = (FavoritesFragment) NavigationDrawerActivity.getTabsAdapter().getItem(0);
                favoritesFragment.refresh();

                ParentalControlChannelFragment parentalControlChannelFragment = (ParentalControlChannelFragment) NavigationDrawerActivity.getTabsAdapter().getItem(1);
                // The parental grid is rebuilt only while it is not showing all channels.
                if (!ParentalControlChannelFragment.isShowAll()) {
                    parentalControlChannelFragment.setupGrid();
                }
	                   }
        });
    }


    private void setNotFavIcon(ChannelViewHolder viewHolder) {
        Glide.with(context).load(R.drawable.nof)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.favoriteButton);
    }

    /**
     * DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so scrolling
     * back reuses them.
     */
    private void loadImage(String imagePath, ChannelViewHolder viewHolder) {
        Glide.with(context).load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.channelImage);
    }

    /**
     * Linear scan with exact string equality, so "07" and "7" do not match; an empty list returns
     * false at once.
     */
    private boolean isFavorite(String id) {
        System.out.println("los favoritos son: "+ favorites.size());
        if(favorites.size()<1){
            return false;
        }else{
        for(int i=0; i<favorites.size();i++){
            System.out.println("condicion: "+ id+ " = "+ favorites.get(i)) ;
            if (id.equals(favorites.get(i))){
                return true;
            }
        }
        }

        return false;
    }

    private void setFavIcon(ChannelViewHolder viewHolder) {

        Glide.with(context).load(R.drawable.f)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.favoriteButton);

    }

    /**
     * Rebinds every card after the copy, because notifyDataSetChanged gives no per-item changes.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        channelUrls = new ArrayList<>();
        JSONArray tvUrls = jsonObject.optJSONArray("tvCanalesUrl");
        try {
            for (int i = 0; i < tvUrls.length(); i++) {
                JSONObject link = tvUrls.getJSONObject(i);
                System.out.println("el json es: " + tvUrls.getJSONObject(i));
            }
        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            Toast.makeText(context, "Intenta nuevamente.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the same GET as requestChannelLinks, to serverUrls[retryCount], and reads the static
     * appVersion, which only requestChannelLinks assigns. The request runs on a new thread, but
     * the caller waits on get(), so the calling thread is blocked for up to the two 15 s timeouts.
     * It returns null with no connected network or on any exception, and an empty string when the
     * status is not 200.
     */
    public static String fetchChannelInfo(final Context context, final String id) {

        final NetworkInfo networkInfo = (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        RunnableFuture<String> rf = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                String info = null;
                // Uses the network state read on the calling thread before the task started, not
                // the state when the request runs.
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    StringBuilder sb = new StringBuilder();
                    HttpURLConnection httpURLConnection = null;
                    try {
                        URL url = new URL(serverUrls[retryCount] + "/wsJSONConsultarTvCanalesUrl.php?idch=" + id + "&v=" + appVersion);
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                        httpURLConnection.setRequestProperty("Dalvik", "Android-device");
                        httpURLConnection.setReadTimeout(15000);
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.setRequestMethod("GET");
                        httpURLConnection.setRequestProperty("Content-type", "application/json");
                        httpURLConnection.connect();
                        int responseCode = httpURLConnection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedInputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line = "";
                            // readLine drops line endings, so a multi-line body comes back joined
                            // into one line.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                        }
                        info = sb.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        // Closes the stream and the connection, also when the read fails.
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }

                }

                return info;
            }

        });
        new Thread(rf).start();
        try {
            // Waits for the task to finish; an interrupt or a failure inside the task logs and
            // falls through to null.
            String result = rf.get();
            return result;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;

    }


    /**
     * Same blocking fetch as fetchChannelInfo but for any URL, with the same null, empty-string
     * and timeout outcomes.
     */
    public static String fetchUrlBody(final String url, final Context context) {


        final NetworkInfo networkInfo = (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        RunnableFuture<String> rf = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                String info = null;
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    StringBuilder sb = new StringBuilder();
                    HttpURLConnection httpURLConnection = null;
                    try {
                        URL userUrl = new URL(url);
                        httpURLConnection = (HttpURLConnection) userUrl.openConnection();
                        httpURLConnection.setRequestProperty("Dalvik", "Android-device");
                        httpURLConnection.setReadTimeout(15000);
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.setRequestMethod("GET");
                        httpURLConnection.setRequestProperty("Content-type", "application/json");
                        httpURLConnection.connect();
                        int responseCode = httpURLConnection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedInputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line = "";
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                        }
                        info = sb.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        // Closes the stream and the connection, also when the read fails.
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }

                }

                return info;
            }

        });
        new Thread(rf).start();
        try {
            String result = rf.get();
            return result;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Expects entries separated by "!", each with fields separated by "-". Field 0 is decrypted
     * with the secretK string resource, field 1 goes to addLink with that link, and field 2 of "8"
     * switches to the HTML player. A body like "A-x-8!B-y-1" gives two links and turns the HTML
     * mode on. A missing field or a null body throws, which ends parsing with a toast while
     * keeping the links already added.
     */
    public static void parseLinks(String body, Channel channel, Context context) {
        channel.setLinks(new ArrayList<String>());
        // Cleared with the links, so only this channel's own entries can set it.
        htmlPlayerMode=false;
        try {
            String[] entries = body.split("!");
            for (int i = 0; i < entries.length; i++) {
                String[] fields = entries[i].split("-");
                String link = ChannelUrlDecoder.decrypt(context.getString(R.string.secretK), fields[0]).getText();
                channel.addLink(link, fields[1]);
                // htmlPlayerMode is static; it is cleared above for each channel and again
                // inside launchPlayer.
                if(fields[2].equals("8")){
                    htmlPlayerMode=true;
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Puts only the single link under "url"; the id argument is not read. The loading bar stays
     * visible until the ad closes or fails with no fill or an invalid request.
     */
    private void startPlayer(String url, String id) {

        try {
            pendingIntent = new Intent(context, PlayerKotlinActivity.class);
            pendingIntent.putExtra("url", url);
            showInterstitialAd();
            // As in launchPlayer, the touch block ends once the ad flow has the intent.
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
        }

    }

    static String appVersion;
    RequestQueue requestQueue;
    EditText pinField;

    /**
     * Retry trace: s0 fails, so retryCount becomes 1 and s1 is asked; s1 fails, so it becomes 2
     * and s2 is asked; s2 fails, so it reaches 3, the user sees a toast and touches are allowed
     * again. Each of these requests also has Volley's own retries inside it before its error
     * listener runs.
     */
    private void requestChannelLinks(final String id) {
        appVersion=context.getString(R.string.version);
        System.out.println("el id es: " +id);
        String url=serverUrls[retryCount] +"/wsJSONConsultarTvCanalesUrl.php?idch="+id+"&v="+appVersion;

        StringRequest linksRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Parses into selectedChannel, the channel of the latest tap, not necessarily the
                // one this request was made for.
                parseLinks(response, selectedChannel, context);
                if (selectedChannel.getGenre().equals("7")) {
                    showPinDialog(selectedChannel);
                } else {
                    launchPlayer();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                retryCount++;
                System.out.println("entro al error xxx");

                if( retryCount<3){
                    requestChannelLinks(id);
                }else{
                    Toast.makeText(context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
                    NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                    ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });

        // Gives each attempt a 12 s initial timeout with Volley's default retry count and backoff
        // multiplier.
        linksRequest.setRetryPolicy(new DefaultRetryPolicy(12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(linksRequest);



    }


    /**
     * With no links, no intent or ad is started; the loading bar and touch block are still cleared
     * below. In HTML mode only the first link is passed and the flag is cleared; otherwise the
     * whole list goes to the player.
     */
    private void launchPlayer() {
        ArrayList<String> newlinks = selectedChannel.getLinks();
        if (!newlinks.isEmpty()) {
            if (htmlPlayerMode) {
                pendingIntent = new Intent(context, ReproductorHtml.class);
                pendingIntent.putExtra("link", newlinks.get(0));
                htmlPlayerMode=false;
            } else {
                pendingIntent = new Intent(context, PlayerKotlinActivity.class);
                pendingIntent.putStringArrayListExtra("links", newlinks);
            }
            showInterstitialAd();

        }

        // Runs on both paths, so the screen is usable again while the ad is loading.
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    private SharedPreferences prefs;

    /**
     * Plays selectedChannel through launchPlayer; the channel argument is not read.
     */
    public void showPinDialog(Channel channel) {
        // The dialog takes over from the loading bar and the touch block, whatever the answer.
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // "no" is the default when no PIN is stored, and it selects the create-PIN dialog below.
        final String pin = prefs.getString("PIN", "no");
        LayoutInflater inflater = LayoutInflater.from(context);
        View pinView = inflater.inflate(R.layout.alert_pin, null);

        pinField = (EditText) pinView.findViewById(R.id.editPin);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.controlParental);
        alertDialogBuilder.setMessage("Configuralo en la opción Control Parental del menú");
        alertDialogBuilder.setView(pinView);
        alertDialogBuilder

                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Exact string comparison with the stored PIN; a wrong PIN only shows a
                        // toast, and the channel must be tapped again.
                        if (pinField.getText().toString().equals(pin)) {
                            launchPlayer();
                        } else {
                            Toast.makeText(context, "PIN incorrecto", Toast.LENGTH_LONG).show();
                        }

                    }
                });


        if (pin.equals("no")) {
            showCreatePinDialog();
        } else {
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }

    }

    /**
     * The listener is set, and pendingIntent can start, only when the configured ad unit id equals
     * one of the two fixed ids; any other id shows an alert, and nothing is started. When it
     * matches, onAdLoaded shows the ad and closing it starts the pending activity.
     */
    public void showInterstitialAd() {
        MobileAds.initialize(context, context.getString(R.string.banner_app__id));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        if (interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    super.onAdClosed();

                    // Reads pendingIntent only now, so whatever was assigned last before the ad
                    // closed is what starts.
                    context.startActivity(pendingIntent);
                    NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A network error shows the ad-blocker alert; no fill and an invalid request still
                    // start the player. Any other code shows the Play Services alert without starting it.
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        context.startActivity(pendingIntent);
                        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                    } else {

                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");

                    }
                }

                @Override
                public void onAdLoaded() {

                    // Checks the loaded state again before showing.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

            });
        } else {
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. " + "\n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }

    }


    /**
     * The button opens the parental-control screen through the ad flow; the tapped channel is not
     * played, so it must be tapped again once a PIN exists.
     */
    void showCreatePinDialog() {


        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.controlParental);
        alertDialogBuilder.setMessage("Debes crear un PIN para acceder al contenido para adultos.");
        alertDialogBuilder.setPositiveButton("CREAR PIN",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Replaces any pending player intent, since the ad listener starts
                        // whatever pendingIntent holds when the ad closes.
                        pendingIntent = new Intent(context, ControlParentalActivity.class);
                        showInterstitialAd();

                    }
                });


        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

}
