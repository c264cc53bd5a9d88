/*
 * Shows channels as cards with a name, a logo and a favorite icon, and turns a tap on a card into
 * playback. A tap records the channel in selectedChannel, shows the shared loading bar and blocks
 * touches on the window. Ids of 5000 and above open the player with the link already stored on the
 * channel. Lower ids fetch an encoded link list from the mirror servers, decode it into the
 * channel with decodeChannelList, and then go through a PIN check for genre "7" or straight to
 * startPlayback. Paths that end in playback set playerIntent first and hand it to
 * showInterstitialAd, whose listener starts it. The static retryCount and useHtmlPlayer are shared
 * by every instance of this adapter.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.app.lotsapp.LotsTV_plus.fragments.ParentalControlChannelFragment;
import com.app.lotsapp.PlayerKotlinActivity;
import com.app.lotsapp.ReproductorHtml;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter3 extends RecyclerView.Adapter {
    /**
     * Backing list for the cards; removing a favorite edits it in place, while updateChannels
     * replaces it with a fresh list.
     */
    private List<Channel> channels;
    private Context context;
    /**
     * The channel tapped last; the network callback, startPlayback and the undo action read this
     * field instead of a captured value, so a newer tap or a newer favorite click overwrites what
     * they see.
     */
    private Channel selectedChannel;
    private FavoritesDao favorites;
    ArrayList<String> favoriteIds;
    RequestQueue requestQueue;
    private SharedPreferences prefs;
    /**
     * Reassigned each time checkParentalPin inflates its layout; the dialog's confirm button reads
     * the current value.
     */
    EditText pinInput;
    /**
     * The activity the ad listener will start; every path sets it before calling
     * showInterstitialAd, and a later call overwrites it.
     */
    Intent playerIntent;
    /**
     * Reloaded from resources on each fetch and sent to the server as the v parameter.
     */
    static String appVersion;
    /**
     * Serves as both the index of the mirror to try and the count of failures so far. It returns
     * to 0 only after the third failure, so after a success that came on a retry the next fetch
     * starts from that mirror.
     */
    static int retryCount;
    /**
     * Set by decodeChannelList when any entry has type "8", and cleared by startPlayback once it
     * has built an HTML player intent.
     */
    static boolean useHtmlPlayer;
    /**
     * Replaced on every showInterstitialAd call; the listener's callbacks read this field, not a
     * local copy.
     */
    InterstitialAd interstitialAd;

    // Mirror servers, tried in order on request failure
    private static String[] serverUrls = {"https://s0.tv-service.example/ws_ultron", "https://s1.tv-service.example/ws_ultron", "https://s2.tv-service.example/ws_ultron"};


    /**
     * The favorites store and the Volley queue are created once per adapter; favoriteIds is read
     * here only once and is not refreshed when favorites change later.
     */
    public ChannelAdapter3(Context context, List<Channel> channels) {
        this.channels = channels;
        this.context = context;
        favorites = new FavoritesDao(this.context);
        favoriteIds = favorites.getIds();
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Holds the views of one item_canal card, so binding does not look them up again.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        ImageView logoImage, favImage;
        CardView cardView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nombre_canal);
            logoImage = (ImageView) itemView.findViewById(R.id.img_canal);
            cardView = (CardView) itemView.findViewById(R.id.card_canal);
            favImage = itemView.findViewById(R.id.fav);
        }
    }

    /**
     * Always loads the same drawable; it runs on every bind and again after an undo restores an
     * item.
     */
    private void setFavIcon(ChannelViewHolder holder) {
        Glide.with(context)
                .load(R.drawable.f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.favImage);

    }

    /**
     * DiskCacheStrategy.ALL keeps both the downloaded image and its resized form on disk, so
     * scrolling back to a logo does not download it again.
     */
    private void loadChannelLogo(String url, ChannelViewHolder holder) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.logoImage);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the view when it lays it
     * out.
     */
    public ChannelViewHolder inflateChannelHolder(ViewGroup parent, int viewType) {
        View channelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_canal, parent, false);
        return new ChannelViewHolder(channelView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannel((ChannelViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Requests the link list for one channel from the mirror at index retryCount. Each error moves
     * to the next mirror: s0 fails → retryCount 1 → s1; s1 fails → 2 → s2; s2 fails → 3, so it
     * gives up, resets the count to 0, tells the user and unblocks the window. On success the
     * decoded links go into selectedChannel, not into a channel passed by the caller.
     */
    private void fetchChannelLink(final String id) {
        appVersion = this.context.getString(R.string.version);
        System.out.println("el id es: " + id);
        String url = serverUrls[retryCount] + "/wsJSONConsultarTvCanalesUrlFav.php?idch=" + id + "&v=" + appVersion;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                decodeChannelList(response, selectedChannel, context);
                // Genre "7" marks content behind the parental PIN. Every other genre plays at
                // once, even when decoding failed and the link list is empty.
                if (selectedChannel.getGenre().equals("7")) {
                    checkParentalPin(selectedChannel);
                } else {
                    startPlayback();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                retryCount++;
                System.out.println("entro al error xxx");
                if (retryCount < 3) {
                    fetchChannelLink(id);
                    return;
                }
                retryCount = 0;
                Toast.makeText(context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
                // Giving up hides the loading bar and lets touches through again.
                NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Timeout 12000 ms, one retry, backoff multiplier 1. Volley adds timeout × multiplier on
        // the retry, so one mirror can take a 12 s try and then a 24 s try before the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                1,
                1));
        requestQueue.add(stringRequest);
    }

    /**
     * Used for ids of 5000 and above. It passes the single stored link as the "url" extra, where
     * startPlayback passes a "links" list, so PlayerKotlinActivity gets its data under a different
     * key depending on the path.
     */
    private void openPlayer(String uri, String id) {
        try {
            playerIntent = new Intent(this.context, PlayerKotlinActivity.class);
            playerIntent.putExtra("url", uri);

            showInterstitialAd();
            // As in startPlayback, the touch block ends once the ad flow has the intent.
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
        }
    }

    /**
     * Chooses a player for the links that decodeChannelList left on selectedChannel. With no
     * links, no intent is built and no ad is requested; only the loading bar and the touch block
     * are cleared.
     */
    private void startPlayback() {
        ArrayList<String> channelLinks = selectedChannel.getLinks();
        if (!channelLinks.isEmpty()) {
            if (ChannelAdapter3.useHtmlPlayer) {
                // The HTML player gets only the first link. The flag is cleared here so that the
                // next channel goes back to the default player unless its own list sets the flag
                // again.
                playerIntent = new Intent(this.context, ReproductorHtml.class);
                playerIntent.putExtra("link", channelLinks.get(0));
                ChannelAdapter3.useHtmlPlayer = false;
            } else {

                playerIntent = new Intent(this.context, PlayerKotlinActivity.class);
                playerIntent.putStringArrayListExtra("links", channelLinks);

            }
            showInterstitialAd();
        }
        // The ad flow runs asynchronously, so this runs right after the ad request starts. The app
        // becomes touchable while the ad is still loading.
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity) context)
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * position is captured in the listeners when the card is bound. The range notifications after
     * a removal or an undo make the cards after it bind again, so their listeners get the shifted
     * indices.
     */
    public void bindChannel(final ChannelViewHolder holder, final int position) {
        holder.nameText.setText(channels.get(position).getName());
        loadChannelLogo(channels.get(position).getImage(), holder);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChannel = channels.get(position);
                NavigationDrawerActivity.loadingBar.setVisibility(View.VISIBLE);
                // Block touches while the channel link is being resolved
                ((Activity) context).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                System.out.println("datos: " + selectedChannel.getLink() + ":" + selectedChannel.getId());
                // Ids must be numeric strings; a non-numeric id throws NumberFormatException in
                // the click handler. For example, "5003" opens the player with the stored link,
                // and "120" goes to the servers first.
                if (Integer.parseInt(selectedChannel.getId()) >= 5000) {
                    openPlayer(selectedChannel.getLink(), selectedChannel.getId());
                } else {
                    fetchChannelLink(selectedChannel.getId());
                }
            }
        });
        setFavIcon(holder);
        holder.favImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Tells tab 1 that the favorites changed before the item is removed here.
                NavigationDrawerActivity.
                        getTabsAdapter().updateTab(1, "cambiado");
                selectedChannel = channels.get(position);
                // The item is removed from the favorites store and from this list together. The
                // undo below puts it back in both, at the same index.
                favorites.delete(selectedChannel.getId());
                channels.remove(position);
                notifyItemRemoved(position);
                // Rebinds every card from the removed index onward, so their click handlers
                // capture their new positions.
                notifyItemRangeChanged(position, channels.size());
                Snackbar.make(v, "Eliminado de favoritos", Snackbar.LENGTH_LONG)
                        .setAction("Deshacer", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-inserts selectedChannel, which a later tap or favorite click
                                // may have replaced since the Snackbar was shown.
                                favorites.insert(selectedChannel);
                                channels.add(position, selectedChannel);
                                notifyItemInserted(position);
                                notifyItemRangeChanged(position, channels.size());
                                setFavIcon(holder);
                            }
                        }).show();


                ((ParentalControlChannelFragment) NavigationDrawerActivity.getTabsAdapter().getFragment(1)).setupGrid();
            }
        });
    }

    /**
     * Reads the PIN from default shared preferences, where "no" stands for a PIN that was never
     * set. With no PIN, the user is sent to showCreatePinDialog and the channel does not play.
     * Otherwise the typed text must equal the stored PIN exactly. A match calls startPlayback, and
     * a mismatch only shows a toast, so the user has to tap the card again.
     */
    public void checkParentalPin(final Channel channel) {
        // The dialog takes over from the loading bar and the touch block, whatever the answer.
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String pin = prefs.getString("PIN", "no");
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with a null parent because the dialog supplies the container through setView.
        View alertLayout = inflater.inflate(R.layout.alert_pin, null);

        pinInput = (EditText) alertLayout.findViewById(R.id.editPin);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(R.string.controlParental);
        alertBuilder.setMessage("Configuralo en la opción Control Parental del menú");
        alertBuilder.setView(alertLayout);
        alertBuilder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (pinInput.getText().toString().equals(pin)) {
                    startPlayback();
                } else {
                    Toast.makeText(context, "PIN incorrecto", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The builder above is prepared in both cases but is shown only when a PIN exists.
        if (pin.equals("no")) {
            showCreatePinDialog();
        } else {
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Copies the elements into a new ArrayList, so later changes the caller makes to its own list
     * do not reach the adapter. Every card is then redrawn.
     */
    public void updateChannels(List<Channel> newChannels) {
        channels = new ArrayList<>();
        channels.addAll(newChannels);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateChannelHolder(parent, viewType);
    }

    /**
     * Builds and loads a new interstitial on each call, then attaches the listener that shows it
     * once it has loaded. When the ad closes, the listener starts playerIntent. If the ad unit
     * check fails, no listener is attached, so neither the ad nor the intent is ever shown.
     */
    public void showInterstitialAd() {
        MobileAds.initialize(context, this.context.getString(R.string.banner_app__id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(this.context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        // Any ad unit other than the expected ones means a modified build
        if (interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The isLoaded check guards show() so that it is called only on an ad that is
                    // ready.
                    if (interstitialAd.isLoaded()) interstitialAd.show();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Starts whichever intent was stored last, whether it is a player or the
                    // parental control screen.
                    context.startActivity(playerIntent);
                    NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // No fill and an invalid request still open the player without an ad. A network
                    // error and every other code only show an alert, so playback does not start.
                    if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        context.startActivity(playerIntent);
                        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                    } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");

                    }
                }
            });
        } else {
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }


    }

    /**
     * Offers to create a PIN. Its button sets playerIntent to the parental control screen and
     * reuses the ad flow, so that screen opens after the ad. Closing the dialog in any other way
     * does nothing.
     */
    void showCreatePinDialog() {

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);


        builder.setTitle(R.string.controlParental);


        builder.setMessage("Debes crear un PIN para acceder al contenido para adultos.");


        builder.setPositiveButton("CREAR PIN", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                playerIntent = new Intent(context, ControlParentalActivity.class);
                showInterstitialAd();
            }
        });
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears the channel's links, then reads the body as entries split on '!' with fields split on
     * '-'. The first field is decrypted with the key resource, and the second field goes along
     * with the result to addLink. For example, a body shaped "a-b-1!c-d-8" gives two links and
     * sets useHtmlPlayer because of the second entry. This method only ever sets the flag, never
     * clears it.
     */
    public static void decodeChannelList(String body, Channel channel, Context context) {

        channel.setLinks(new ArrayList<String>());
        try {
            // Entries are separated by '!', their fields by '-'; type "8" needs the HTML player
            String[] entries = body.split("!");
            for (int i = 0; i < entries.length; i++) {
                String[] fields = entries[i].split("-");
                channel.addLink(ChannelUrlDecoder.decrypt(context.getString(R.string.secretK), fields[0]).getText(), fields[1]);

                if (fields[2].equals("8")) {
                    ChannelAdapter3.useHtmlPlayer = true;
                }
            }
        } catch (Exception e) {

            // An entry with fewer than three fields, or a failed decryption, ends up here. Links
            // added before the failing entry stay on the channel.
            Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
        }
    }
}
