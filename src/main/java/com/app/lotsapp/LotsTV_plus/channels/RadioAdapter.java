/*
 * Lists channels by name and plays a tapped one in TvPlayerEvento after an interstitial ad. A tap
 * records the channel, and the ad listener then calls playSelectedChannel. That method finds the
 * channel in the player's playlist by the id in each entry's third field. Ids of 5000 and above
 * first fetch a JSON description with link, headers and user agent on a background thread, then
 * start the player on the UI thread. Other ids play the playlist entry by index.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.HomeActivity;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.TvPlayerEvento;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import org.json.JSONObject;

public class RadioAdapter extends RecyclerView.Adapter {
    public List<Channel> channels;
    private Context context;
    /**
     * Also set while binding, so before any tap it holds the last bound item; a tap replaces it.
     */
    Channel selectedChannel;
    InterstitialAd interstitialAd;
    /**
     * Taken from the player once in the constructor; later changes made by the player are seen
     * only if that call returned a shared list.
     */
    ArrayList<String> playlist;

    public RadioAdapter(Context context, List<Channel> channels) {
        this.channels = channels;
        this.context = context;
        playlist = TvPlayerEvento.getPlaylist();
    }

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private CardView cardView;

        public RadioViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.nombre_canal);
            cardView = (CardView) itemView.findViewById(R.id.card_radio);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Inflates item_radio without attaching it, because the RecyclerView attaches it itself.
     */
    public RadioViewHolder inflateRadioHolder(ViewGroup parent, int viewType) {
        View channelView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio, parent, false);
        return new RadioViewHolder(channelView);
    }

    /**
     * fetchUrl blocks until its own worker thread finishes, so calling it from this thread keeps
     * the wait off the UI thread. A null or unparsable body throws inside the try, and the
     * exception is only logged, so nothing plays.
     */
    private void playStreamJson(final String url, String id, final int pos) {
        // The fetch waits on the network, so it runs on its own thread, and the player is set up
        // back on the UI thread.
        new Thread(() -> {
            final String data = fetchUrl(url);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    System.out.println("los datos son " + data);
                    JSONObject json = new JSONObject(data);
                    String link = json.getString("link");
                    String headers = json.getString("headers");
                    System.out.println("header: " + headers);
                    String userAgent = json.getString("UserAgent");
                    Log.d("AutoUpdate", "Datos obtenidos con éxito");
                    // Header names and values alternate in a comma-separated list
                    String[] splitHeaders = headers.split(",");
                    ArrayList<String> keys = new ArrayList<String>();
                    ArrayList<String> values = new ArrayList<String>();

                    for (int i = 0; i < splitHeaders.length; i++) {
                        if (i % 2 == 1) values.add(splitHeaders[i]);
                        else keys.add(splitHeaders[i]);

                    }
                    TvPlayerEvento.setHeaders(keys, values);
                    // The player's position is set and the player reset before the new link is
                    // played with its user agent and headers.
                    TvPlayerEvento.setCurrentPosition(pos);
                    TvPlayerEvento.resetPlayer();
                    TvPlayerEvento.playChannel(pos, link, userAgent, keys, values);
                } catch (Exception e) {
                    Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
                }
            });
        }).start();
    }

    /**
     * Scans the playlist in order, stops at the first entry whose third field equals the selected
     * id, and does nothing if none matches. An entry with fewer than three fields throws, and the
     * catch ends the whole search.
     */
    private void playSelectedChannel() {
        try {
            String[] fields;
            for (int i = 0; i < playlist.size(); i++) {
                // The third '¿'-separated field of a playlist entry is the channel id
                fields = playlist.get(i).split("¿");
                System.out.println("el primero tiene la id: " + fields[2] + "y mi id es: " + selectedChannel.getId());

                if (fields[2].equals(selectedChannel.getId())) {
                    if (Integer.parseInt(selectedChannel.getId()) >= 5000) {
                        System.out.println("link del auxiliar" + selectedChannel.getLink());
                        playStreamJson(selectedChannel.getLink(), selectedChannel.getId(), i);
                    } else {
                        TvPlayerEvento.setCurrentPosition(i);
                        TvPlayerEvento.resetPlayer();
                        // Only the index is passed here, with no link, user agent or headers.
                        TvPlayerEvento.playChannel(i, null, null, null, null);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("la excepcion es: " + e.getCause());
        }
    }

    /**
     * Checks connectivity on the calling thread, runs the request on a new thread, and blocks the
     * caller in get() until it finishes. It returns the body on HTTP 200, an empty string for any
     * other status, and null when there is no connected network or the request throws. Connecting
     * and reading each time out after 15 s.
     */
    public String fetchUrl(final String url) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        RunnableFuture<String> futureRun = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    StringBuilder result = new StringBuilder();
                    HttpURLConnection httpURLConnection = null;
                    try {
                        URL url1 = new URL(url);
                        httpURLConnection = (HttpURLConnection) url1.openConnection();
                        httpURLConnection.setRequestProperty("Dalvik", "Android-device");
                        httpURLConnection.setReadTimeout(15000);
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.setRequestMethod("GET");
                        httpURLConnection.setRequestProperty("Content-type", "application/json");
                        httpURLConnection.connect();
                        if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                            String line = "";

                            // readLine drops line breaks, so a multi-line body is joined into one
                            // line, which is still valid JSON.
                            while ((line = bufferedReader.readLine()) != null) {
                                result.append(line);
                            }
                        }
                        return result.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream and the connection, also when the read fails.
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                }
                return null;
            }
        });
        new Thread(futureRun).start();
        try {
            // Waits without a time limit, relying on the connection timeouts to end the worker.
            String result = futureRun.get();
            return result;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRadio((RadioViewHolder) holder, position);
    }

    /**
     * Sets the name and registers a click handler that uses the position captured at bind time.
     */
    public void bindRadio(final RadioViewHolder holder, final int position) {

        selectedChannel = channels.get(position);
        holder.titleText.setText(channels.get(position).getName());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChannel = channels.get(position);
                showInterstitialAd();
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRadioHolder(parent, viewType);
    }

    /**
     * Loads a new interstitial on each tap and shows it once it has loaded. Closing the ad, or a
     * no-fill or invalid-request failure, calls playSelectedChannel. Other failures only show an
     * alert, so the channel does not play.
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
                    if (interstitialAd.isLoaded()) interstitialAd.show();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Plays whatever selectedChannel holds when the ad closes, which is the
                    // channel from the latest tap.
                    playSelectedChannel();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        playSelectedChannel();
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

}
