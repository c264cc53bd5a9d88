/*
 * Plays a video stream with ExoPlayer, taking its links from the starting Intent in one of two
 * ways: a "links" list of "link¿userAgent" entries tried in order, or a single "url" with an
 * optional "siguiente" list played one after another as each ends. A link containing "pastebin" is
 * first fetched through Volley, and its JSON answer gives the real link, headers and user agent.
 * preparePlayer is the hub: onCreate calls it once, onPlayerError calls it to step or restart
 * through the list, and the ended state calls it after resolving the next link.
 */
package com.app.lotsapp;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.DetallePelicula;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.channels.ChannelAdapter;
import com.app.lotsapp.LotsTV_plus.tasks.ContentsTask;
import com.app.lotsapp.LotsTV_plus.tasks.ExtractUrlsTask;
import com.app.lotsapp.LotsTV_plus.views.ViewIds;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the Volley listener for the channel request, the ExoPlayer event listener
 * and the rewarded ad listener, so each of these receives `this`.
 */
public final class PlayerKotlinActivity extends AppCompatActivity
        implements Response.ErrorListener,
        Response.Listener<JSONObject>,
        Player.EventListener,
        RewardedVideoAdListener {

    private SimpleExoPlayer player;
    private PlayerView playerView;

    /**
     * Maps view ids to views looked up by findCachedView; created on first use.
     */
    private HashMap viewCache;

    /**
     * Set to false by preparePlayer when the link needs a JSON lookup; the shown code never sets
     * it back to true, so launchExternalPlayer then only shows a toast.
     */
    private boolean canLaunchExternal = true;

    /**
     * The link being played; it is replaced by the current channel entry, by the "link" field of a
     * JSON answer, or by the next resolved link.
     */
    private String currentLink = "";
    /**
     * Sent by every data source factory built here; replaced by a channel entry's second part or
     * by the JSON "UserAgent" field.
     */
    private String userAgent =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36";


    /**
     * Filled from the "siguiente" extra; linkIndex marks the next entry to play when a stream
     * ends.
     */
    private ArrayList<String> nextLinks = new ArrayList();


    /**
     * Filled once by onResponse; while it is not empty, loadChannels shows the dialog without a
     * network request.
     */
    private ArrayList<Channel> channelList = new ArrayList();
    /**
     * A new dialog is built on each call to mostrarCanales.
     */
    private Dialog channelDialog;

    /**
     * Passed to PlayerView.setResizeMode: index 0 when resizeToggled is false, index 1 when it is
     * true.
     */
    private final Integer[] resizeModes = {
            2, 3
    };

    private boolean resizeToggled;

    /**
     * Becomes true once the channel list has been restarted after every entry failed; the next
     * time the list runs out, onPlayerError shows the web page instead.
     */
    private boolean retried;

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Set by onRewarded and read when the ad closes; nothing resets it.
     */
    private boolean rewarded;

    /**
     * Created in onCreate before preparePlayer runs; loadChannels and fetchLinkInfo send nothing
     * while it is null.
     */
    private RequestQueue requestQueue;

    /**
     * Both the failure count and the index into serverUrls, so it stays within 0 to 2 when used;
     * onErrorResponse resets it to 0 after the third failure.
     */
    private int errorCount;


    /**
     * Tried in order, moving to the next after each failed channel request.
     */
    private final String[] serverUrls = {
            "https://s0.streamhub.example/ws_ultron",
            "https://s1.streamhub.example/ws_ultron",
            "https://s2.streamhub.example/ws_ultron"
    };

    /**
     * Delay before the system bars are hidden again after they reappear.
     */
    public final int getTimeoutMs() {
        return timeoutMs;
    }


    /**
     * Milliseconds, so the bars stay visible for 3 seconds.
     */
    private final int timeoutMs = 3000;


    /**
     * Shared by adaptive track selection and the HLS data source, so throughput measured while
     * loading guides track choice.
     */
    private final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();


    /**
     * Position in channels of the entry being played; onPlayerError advances it and resets it to 0
     * for the one retry.
     */
    private int channelIndex;


    /**
     * Index of the next unplayed entry in nextLinks; it rises only after that entry has been
     * resolved.
     */
    private int linkIndex;

    /**
     * Entries of the form "link¿userAgent" from the "links" extra; empty when a single "url" was
     * given.
     */
    private ArrayList<String> channels = new ArrayList();


    // Plain media files go through the extractor source, everything else is played as HLS
    private final MediaSource createMediaSource(Uri uri) {
        // getLastPathSegment returns null for a URI with no path, so the check below fails for
        // such a link.
        String segment = uri.getLastPathSegment();
        Intrinsics.checkExpressionValueIsNotNull(segment, "uri.getLastPathSegment()");


        HlsMediaSource.Factory factory;


        // Case-sensitive substring tests on the last segment only: "clip.mp4" goes to the
        // extractor source, "index.m3u8" to HLS.
        if (!(StringsKt.contains(segment, "mp3", false)
                || StringsKt.contains(segment, "mp4", false)
                || StringsKt.contains(segment, "ts", false))) {
            // Only the HLS path passes bandwidthMeter, so only these loads feed the adaptive track
            // selection.
            factory = new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
            return factory.createMediaSource(uri);
        }


        ExtractorMediaSource.Factory extractorFactory =
                new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent));
        return extractorFactory.createMediaSource(uri);


    }


    // The links string holds request headers as comma separated name,value pairs
    private final MediaSource createMediaSourceForLinks(Uri uri, String links) {
        // userAgent is read now, so it must already hold the value for this link; the headers
        // added below apply to every request this source makes.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);

        // Limit 0 keeps every piece, so names and values keep their alternating positions.
        List<String> lista = StringsKt.split(links, new String[]{","}, false, 0);

        // Stepping by 2 up to size-2 makes first always an even index with a value at first+1.
        IntProgression range = RangesKt.step(new IntRange(0, lista.size() - 2), 2);
        int first = range.getFirst();
        int last = range.getLast();
        int step = range.getStep();
        // With four items, the loop visits indexes 0 and 2, pairing each item with the one after
        // it, e.g. "Referer,x,Origin,y" gives (Referer,x) and (Origin,y). A last item with no
        // value after it, or an empty string, adds no header.
        if (step > 0 ? first <= last : first >= last) {
            while (true) {
                System.out.println("Ciclo: " + lista.get(first) + "-" + lista.get(first + 1));

                dataSourceFactory.setDefaultRequestProperty(lista.get(first), lista.get(first + 1));

                // Stops on the last pair instead of testing past it, because the progression's
                // last value is exactly reachable from first.
                if (first == last) {
                    break;
                }
                first += step;
            }
        }

        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
        return factory.createMediaSource(uri);
    }




    /**
     * Either shows the cached channel list or requests it; the reply arrives in onResponse or
     * onErrorResponse, both implemented by this activity.
     */
    private final void loadChannels() {
        if (!this.channelList.isEmpty()) {
            this.mostrarCanales();
        } else {
            System.out.println("servicio numero : " + this.serverUrls[this.errorCount]);
            RequestQueue requestQueue = this.requestQueue;
            // Before onCreate creates the queue, no request is made and nothing is shown.
            if (requestQueue != null) {
                JsonObjectRequest requestObtenerCanales = new JsonObjectRequest(Request.Method.GET, this.serverUrls[this.errorCount] + "/wsJSONConsultarTvCanalesC.php?v=4", null, this, this);
                requestQueue.add(requestObtenerCanales);
            }

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each failure moves to the next endpoint: failing on 0 gives errorCount 1 and a request
        // to the second URL, failing there gives 2 and the third, and a third failure gives 3,
        // shows the toast and resets to 0 so the next button press starts from the first URL.
        System.out.println("error numero: " + errorCount);
        ++this.errorCount;
        if (this.errorCount < 3) {
            this.loadChannels();
        } else {
            this.showRetryToast();
            this.errorCount = 0;
        }

    }

    private final void showRetryToast() {
        Toast.makeText(this, "Intenta nuevamente",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * With two channel entries: an error on entry 0 plays entry 1; an error there gives index 2,
     * so the list restarts at 0 with retried set; if entries 0 and 1 fail again, the web page is
     * shown. With a single "url", channels is empty, so the first error replays the link once and
     * the second shows the page.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        System.out.println("ocurio error");
        ++this.channelIndex;
        int index = this.channelIndex;
        if (index < this.channels.size()) {
            this.preparePlayer();
            System.out.println("itera canal es <");
        } else if (!this.retried) {
            System.out.println("entro a else if");
            TextView loadingText = (TextView) this.findCachedView(ViewIds.textCarga);
            Intrinsics.checkExpressionValueIsNotNull(loadingText, "textCarga");
            loadingText.setText("Reintentando");
            this.channelIndex = 0;
            this.retried = true;
            this.preparePlayer();
            System.out.println(this.retried);
        } else {
            // Shows the progress bar while the page loads; onPageFinished hides it.
            ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.pb);
            Intrinsics.checkExpressionValueIsNotNull(progressBar, "pb");
            progressBar.setVisibility(View.VISIBLE);
            WebView webView = (WebView) this.findCachedView(ViewIds.wv);
            Intrinsics.checkExpressionValueIsNotNull(webView, "wv");
            WebSettings settings = webView.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings, "wv.settings");
            settings.setJavaScriptEnabled(true);
            ((WebView) this.findCachedView(ViewIds.wv)).setBackgroundColor(Color.TRANSPARENT);
            WebView clientView = (WebView) this.findCachedView(ViewIds.wv);
            if (clientView == null) {
                Intrinsics.throwNpe();
            }

            // Returning true after loading the URL itself keeps every navigation inside this
            // WebView.
            WebViewClient client = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    Intrinsics.checkParameterIsNotNull(url, "url");
                    ProgressBar bar = (ProgressBar) PlayerKotlinActivity.this.findCachedView(ViewIds.pb);
                    Intrinsics.checkExpressionValueIsNotNull(bar, "pb");
                    bar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (view != null) {
                        view.loadUrl(url);
                    }

                    return true;
                }
            };
            clientView.setWebViewClient(client);
            // The page address is the configured server string with "game.php" appended.
            String value = this.getString(R.string.urlServer);
            ((WebView) this.findCachedView(ViewIds.wv)).loadUrl(value + "game.php");
            WebView shownView = (WebView) this.findCachedView(ViewIds.wv);
            Intrinsics.checkExpressionValueIsNotNull(shownView, "wv");
            // The WebView starts invisible in onCreate and is revealed only here.
            shownView.setVisibility(View.VISIBLE);
            System.out.println("entro al else");
        }

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Builds a fresh untitled dialog listing channelList through ChannelAdapter and shows it over
     * a transparent window background.
     */
    private final void mostrarCanales() {
        PlayerKotlinActivity context = this;
        this.channelDialog = new Dialog(context);
        Dialog dialog = this.channelDialog;
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Inflated with no parent, so the dialog's setContentView decides its layout.
        View content = this.getLayoutInflater().inflate(R.layout.cambiacanal, null);
        RecyclerView rv = (RecyclerView) content.findViewById(R.id.recycler_cambia_canal);
        Intrinsics.checkExpressionValueIsNotNull(rv, "rv");
        rv.setLayoutManager(new LinearLayoutManager(context));
        ChannelAdapter adapter = new ChannelAdapter(context,
                this.channelList);
        rv.setAdapter(adapter);
        Dialog contentDialog = this.channelDialog;
        if (contentDialog != null) {
            contentDialog.setContentView(content);
        }

        Window dialogWindow = null;
        Dialog windowDialog = this.channelDialog;
        if (windowDialog != null) {
            dialogWindow = windowDialog.getWindow();
        }
        if (dialogWindow == null) {
            // getWindow can only be missing here if the dialog is null, which cannot happen right
            // after it was created.
            Intrinsics.throwNpe();
        }
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Dialog shownDialog = this.channelDialog;
        if (shownDialog != null) {
            shownDialog.show();
        }

    }



    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            // Buffering shows the loading indicator; every other state hides it.
            if (playbackState == Player.STATE_BUFFERING) {
                ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.pb);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "pb");
                progressBar.setVisibility(View.VISIBLE);
                TextView loadingText = (TextView) this.findCachedView(ViewIds.textCarga);
                Intrinsics.checkExpressionValueIsNotNull(loadingText, "textCarga");
                loadingText.setVisibility(View.VISIBLE);
            } else {
                ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.pb);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "pb");
                progressBar.setVisibility(View.INVISIBLE);
                TextView loadingText = (TextView) this.findCachedView(ViewIds.textCarga);
                Intrinsics.checkExpressionValueIsNotNull(loadingText, "textCarga");
                loadingText.setVisibility(View.INVISIBLE);
            }

            // Only the ended state is handled; the others just update the loading views above.
            switch (playbackState) {
                case Player.STATE_ENDED:

                    // When every next link has been used, playback stops at the end of the last
                    // one.
                    if (linkIndex < nextLinks.size())
                    {

                        currentLink = nextLinks.get(linkIndex);

                        // Links containing "rapidvideo" go through ExtractUrlsTask and then
                        // extractUrl; all others go through ContentsTask. Both tasks get the link
                        // plus an empty second argument, fetch it off the UI thread and hand the
                        // answer back on it.
                        final boolean rapidvideo = currentLink.contains("rapidvideo");
                        ContentsTask getContents = rapidvideo ? new ExtractUrlsTask() : new ContentsTask();
                        getContents.then(result -> {
                            currentLink = rapidvideo ? DetallePelicula.extractUrl(result) : result;
                            linkIndex++;
                            // preparePlayer keeps currentLink unless a "links" list was given,
                            // whose current entry replaces it.
                            preparePlayer();
                        }).execute(new String[]{currentLink, ""});
                    }
                    break;
            }
        } catch (Throwable thrown) {
            // Rethrows anything thrown while setting up the task, without wrapping it.
            throw sneakyThrow(thrown);
        }


    }

    @Override
    public void onLoadingChanged(boolean flag) {
    }



    @Override
    public void onRepeatModeChanged(int value) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean flag) {
    }

    @Override
    public void onPositionDiscontinuity(int value) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onSeekProcessed() {
    }



    /**
     * The first lookup of an id calls findViewById and stores the result; a null result is stored
     * too, but since get then returns null the id is looked up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }


        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }


        return view;
    }

    /**
     * Reads the "tvCanalesC" array and turns each object into a Channel; optString gives an empty
     * string for a missing field.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray channelsJson = response.optJSONArray("tvCanalesC");
            // A missing array makes optJSONArray return null and this check throw, which is
            // rethrown below.
            Intrinsics.checkExpressionValueIsNotNull(channelsJson, "response!!.optJSONArray(\"tvCanalesC\")");
            JSONArray array = channelsJson;
            int index = 0;
            int lastIndex = array.length() - 1;
            if (index <= lastIndex) {
                do {
                    JSONObject item = array.getJSONObject(index);
                    Channel info = new Channel();
                    info.setName(item.optString("nombre_ch"));
                    info.setImage(item.optString("img_ch"));
                    info.setId(item.optString("id_ch"));
                    // Entries are appended, so channelList keeps every channel received.
                    this.channelList.add(info);
                    if (index == lastIndex) {
                        break;
                    }

                    ++index;
                } while (true);
            }

            // The dialog is shown as soon as the list is built.
            this.mostrarCanales();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * resizeToggled starts false, so the first press applies resizeModes[1] and the next one
     * resizeModes[0].
     */
    public final void toggleResizeMode() {
        this.resizeToggled = !this.resizeToggled;
        System.out.println("entro a cambiar");
        PlayerView view;
        Integer mode;
        if (this.resizeToggled) {
            view = this.playerView;
            // The flag has already flipped even when there is no view to apply it to.
            if (view == null) {
                return;
            }

            mode = this.resizeModes[1];
        } else {
            view = this.playerView;
            if (view == null) {
                return;
            }

            mode = this.resizeModes[0];
        }

        view.setResizeMode(mode);
    }

    /**
     * Clicking the channel button starts loadChannels, which either shows the cached list or
     * fetches it.
     */
    private final void setupChannelButton() {
        ImageView cambiarCanal = (ImageView) this.findCachedView(ViewIds.btnCambiarCanal);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                System.out.println("dio click");
                PlayerKotlinActivity.this.loadChannels();
            }
        };
        cambiarCanal.setOnClickListener(onClickListener);
    }

    /**
     * Looks up the aspect and cast buttons inside the player's controller layout; each gets its
     * listener only if the controller and the button are found.
     */
    private final void setupControllerButtons() {
        View controller;
        View aspectButton;
        PlayerView view = this.playerView;
        if (view != null && (controller = view.findViewById(R.id.exo_controller)) != null
                && (aspectButton = controller.findViewById(R.id.cambiar_aspect)) != null) {
            aspectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    toggleResizeMode();
                }
            });
        }

        View castController;
        view = this.playerView;
        if (view != null && (castController = view.findViewById(R.id.exo_controller)) != null) {
            View castButton = castController.findViewById(R.id.cast);
            if (castButton != null) {
                castButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        launchExternalPlayer();
                    }
                });
                return;
            }
        }

    }

    private final void launchExternalPlayer() {
        if (this.canLaunchExternal) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(this.currentLink), "video/*");
            this.startActivity(intent);
        } else {
            Toast.makeText(this, "No disponible para Cast",
                    Toast.LENGTH_LONG).show();
        }

    }


    /**
     * rewardedVideoAd must already be set by onCreate; when loading finishes,
     * onRewardedVideoAdLoaded shows the ad.
     */
    private final void loadRewardedAd() {
        RewardedVideoAd ad = this.rewardedVideoAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        ad.loadAd(this.getString(R.string.reward_ad_unit_id),
                (new AdRequest.Builder()).build());
    }


    /**
     * Releasing the player here frees the decoders and network resources it holds.
     */
    protected void onDestroy() {
        super.onDestroy();
        // The player's playback thread and connections end with this screen.
        if (this.player != null) {
            this.player.release();
        }
        RewardedVideoAd ad = this.rewardedVideoAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        ad.destroy(this);
    }

    /**
     * Turning off playWhenReady pauses playback while keeping the prepared source, so onResume can
     * continue it.
     */
    protected void onPause() {
        super.onPause();
        if (this.player != null) {
            SimpleExoPlayer currentPlayer = this.player;
            if (currentPlayer == null) {
                Intrinsics.throwNpe();
            }

            currentPlayer.setPlayWhenReady(false);
        }

        RewardedVideoAd ad = this.rewardedVideoAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        ad.pause(this);
    }

    /**
     * Restarts playback paused by onPause and forwards the resume to the ad.
     */
    protected void onResume() {
        super.onResume();
        if (this.player != null) {
            SimpleExoPlayer currentPlayer = this.player;
            if (currentPlayer == null) {
                Intrinsics.throwNpe();
            }

            currentPlayer.setPlayWhenReady(true);
        }

        RewardedVideoAd ad = this.rewardedVideoAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        ad.resume(this);
    }



    public void onRewarded(RewardItem reward) {
        Intrinsics.checkParameterIsNotNull(reward, "reward");
        this.rewarded = true;
        Toast.makeText(this, "Muchas Gracias \ud83d\ude01 \u270c",
                Toast.LENGTH_LONG).show();
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * The sad toast appears only when the ad was closed before any reward; since rewarded is never
     * reset, after one reward it never appears again.
     */
    public void onRewardedVideoAdClosed() {
        if (!this.rewarded) {
            Toast.makeText(this, "\ud83d\ude41 Perdiste la " +
                            "oportunidad de apoyarnos \ud83d\ude41",
                    Toast.LENGTH_LONG).show();
        }

    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        System.out.println("Error de video " + errorCode);
    }

    /**
     * The ad is shown as soon as it finishes loading, with no user action.
     */
    public void onRewardedVideoAdLoaded() {
        System.out.println("el video ha sido cargado");
        RewardedVideoAd ad = this.rewardedVideoAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        if (ad.isLoaded()) {
            ad = this.rewardedVideoAd;
            if (ad == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
            }

            ad.show();
        }

    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoStarted() {
        Toast.makeText(this, "Mira el video hasta el final \u270c",
                Toast.LENGTH_LONG).show();
    }

    public void onRewardedVideoCompleted() {
    }

    /**
     * Creates the player once and reuses it; later calls only replace its media source with
     * prepare.
     */
    private final void preparePlayer() {
        boolean isPastebin;
        if (this.player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(this.bandwidthMeter);
            this.player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(trackSelectionFactory), new DefaultLoadControl());
            SimpleExoPlayer createdPlayer = this.player;
            if (createdPlayer != null) {
                createdPlayer.addListener(this);
            }

            PlayerView view = this.playerView;
            if (view != null) {
                view.setPlayer(this.player);
            }
        }

        MediaSource mediaSource;
        // Checks currentLink as it was before any channel entry is read below, with a
        // case-sensitive test.
        isPastebin = StringsKt.contains(this.currentLink, "pastebin", false);

        if (isPastebin) {
            this.canLaunchExternal = false;
            // The lookup is asynchronous; its response builds and prepares the source, so nothing
            // is prepared here.
            this.fetchLinkInfo();
        } else {
            if (!this.channels.isEmpty()) {
                // Each channel entry is "link¿userAgent"
                String channelEntry = this.channels.get(this.channelIndex);
                Intrinsics.checkExpressionValueIsNotNull(channelEntry, "canales[iteraCanal]");
                this.currentLink = StringsKt.split(channelEntry, new String[]{"¿"}, false, 0).get(0);
                channelEntry = this.channels.get(this.channelIndex);
                Intrinsics.checkExpressionValueIsNotNull(channelEntry, "canales[iteraCanal]");
                this.userAgent = StringsKt.split(channelEntry, new String[]{"¿"}, false, 0).get(1);
                System.out.println("useragente: " + this.userAgent);
            }

                Uri uri = Uri.parse(this.currentLink);
                Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(link)");
                // userAgent must already hold this entry's value, because createMediaSource reads
                // it.
                mediaSource = this.createMediaSource(uri);
                if (this.player != null) {
                    SimpleExoPlayer currentPlayer = this.player;
                    if (currentPlayer == null) {
                        Intrinsics.throwNpe();
                    }

                    // Setting playWhenReady before prepare makes playback start as soon as enough
                    // data is buffered.
                    currentPlayer.setPlayWhenReady(true);
                }

                if (this.player != null) {
                    SimpleExoPlayer currentPlayer = this.player;
                    // prepare replaces any source from an earlier link or entry.
                    currentPlayer.prepare(mediaSource);
                }


        }

    }


    /**
     * Fetches currentLink as text and expects JSON with "link", "headers" and "UserAgent"; the
     * player was already created by preparePlayer.
     */
    private final void fetchLinkInfo() {
        RequestQueue requestQueue = this.requestQueue;
        if (requestQueue != null) {
            Request pastebinRequest = new StringRequest(Request.Method.GET, this.currentLink, new Response.Listener<String>() {
                @Override
                public final void onResponse(String it) {
                    try {
                        JSONObject json;

                        json = new JSONObject(it);
                        // getString throws when a field is missing, and that is rethrown below on
                        // the main thread.
                        currentLink = json.getString("link");

                        System.out.println("trajo : " + currentLink);

                        String headers = json.getString("headers");

                        System.out.println("trajo : " + headers);

                        // Assigned before createMediaSourceForLinks, which reads userAgent when it
                        // builds its factory.
                        userAgent = json.getString("UserAgent");

                        System.out.println("trajo : " + userAgent);


                        Uri uri = Uri.parse(currentLink);
                        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(link)");


                        // Always an HLS source, whatever the link's extension, with the "headers"
                        // pairs added to every request.
                        MediaSource mediaSource = createMediaSourceForLinks(uri, headers);


                        if (player != null) {
                            SimpleExoPlayer currentPlayer = player;
                            if (currentPlayer == null) {
                                Intrinsics.throwNpe();
                            }

                            currentPlayer.setPlayWhenReady(true);
                        }

                        if (player != null) {
                            SimpleExoPlayer currentPlayer = player;
                            currentPlayer.prepare(mediaSource);
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }


                }
            }, PlayerKotlinErrorListener.INSTANCE);
            requestQueue.add(pastebinRequest);
        }

    }

    //Hide the statusBar and navigationBar
    private final void hideSystemBars() {

        // The non-sticky immersive flag means a swipe brings the bars back and fires the
        // visibility listener.
        View decorView = getWindow().getDecorView();

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(uiOptions);
    }

    private final void showSystemBars(){

            View decorView = getWindow().getDecorView();
        // Keeps the layout flags, so content stays laid out full screen and does not resize while
        // the bars show.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);


    }

    // When the bars come back, keep them for a while and then hide them again
    private final void setupSystemUiListener(){

        // Whenever the bars return, they are shown and then hidden again after getTimeoutMs, 3000
        // ms; any other change hides them at once.
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener( new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange( int visibility) {

                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)==0){
                    showSystemBars();
                    System.out.println("se mostraron las barras");
                    // Created on the UI thread, so the delayed hide runs on the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            System.out.println("Ya se cumplio el tiempooooooo");
                            PlayerKotlinActivity.this.hideSystemBars();
                        }
                    }, PlayerKotlinActivity.this.getTimeoutMs());
                }else{
                    hideSystemBars();
                    System.out.println("se ocultaron las barras");
                }

            }
        });
    }



    /**
     * Order matters: the layout is set before any view lookup, the ad listener before loadAd, the
     * extras are read before preparePlayer, and the request queue exists before preparePlayer may
     * call fetchLinkInfo.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_player_kotlin);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Lets the window extend under the system bars.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }



        MobileAds.initialize(this, this.getString(R.string.banner_app__id));
        RewardedVideoAd rewardedVideoAdInstance = MobileAds.getRewardedVideoAdInstance(this);
        Intrinsics.checkExpressionValueIsNotNull(rewardedVideoAdInstance, "MobileAds.getRewardedVideoAdInstance(this)");
        this.rewardedVideoAd = rewardedVideoAdInstance;
        RewardedVideoAd ad = this.rewardedVideoAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        ad.setRewardedVideoAdListener(this);
        this.loadRewardedAd();
        ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.pb);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "pb");
        progressBar.setVisibility(View.INVISIBLE);
        TextView loadingText = (TextView) this.findCachedView(ViewIds.textCarga);
        Intrinsics.checkExpressionValueIsNotNull(loadingText, "textCarga");
        loadingText.setVisibility(View.VISIBLE);
        WebView webView = (WebView) this.findCachedView(ViewIds.wv);
        Intrinsics.checkExpressionValueIsNotNull(webView, "wv");
        webView.setVisibility(View.INVISIBLE);
        this.playerView = (PlayerView) this.findViewById(R.id.video_view);
        View videoView = this.findCachedView(ViewIds.video_view);
        playerView = (PlayerView) videoView;
        Intent intent = this.getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        // "links" takes priority; "url" and "siguiente" are read only when it is absent.
        if((extras != null ? extras.getStringArrayList("links") : null) != null ){
            intent = this.getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            extras = intent.getExtras();
            ArrayList channels = extras != null ? extras.getStringArrayList("links") : null;
            if (channels == null) {
                Intrinsics.throwNpe();
            }
            this.channels = channels;
            System.out.println("canales: "+this.channels.size());
            // Requires a non-empty list, because get(0) throws otherwise.
            System.out.println("el canal es: "+ this.channels.get(0));

        }else {

            intent = this.getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            extras = intent.getExtras();
            if((extras != null ? extras.getString("url") : null) != null ) {
                intent = this.getIntent();
                Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                extras = intent.getExtras();
                this.currentLink = extras != null ? extras.getString("url") : null;
                if (this.currentLink == null) {
                    Intrinsics.throwNpe();
                }

                System.out.println("recibi: " + this.currentLink);

                intent = this.getIntent();
                Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                extras = intent.getExtras();
                // The next-links list is read only together with a "url".
                if ((extras != null ? extras.getStringArrayList("siguiente") : null) != null) {
                    intent = this.getIntent();
                    Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                    extras = intent.getExtras();
                    ArrayList next = extras != null ? extras.getStringArrayList("siguiente") : null;
                    if (next == null) {
                        Intrinsics.throwNpe();
                    }
                    this.nextLinks = next;
                }

            }
        }

        this.requestQueue = Volley.newRequestQueue(this);
        this.setupChannelButton();
        // Starts playback right away from whatever the extras provided.
        this.preparePlayer();
        this.setupSystemUiListener();
        this.setupControllerButtons();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again whenever the window regains focus, for example after the channel
        // dialog closes.
        if(hasFocus)
            hideSystemBars();

    }

    // Rethrows checked exceptions unchanged, without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no cast check runs and the original throwable propagates;
        // the RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
