/*
 * Robolectric tests that drive PlayerKotlinActivity against StubServer and check it mostly through
 * the server's request log: which paths were fetched, in what order, and with which headers. They
 * also check the intents, dialogs, toasts and views the activity produces. open() builds an
 * activity from an intent, url() supplies the single "url" extra, fetched() waits for one path,
 * and media() reduces the log to the ordered list of playback-related fetches that most assertions
 * compare.
 */
package com.app.lotsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.TestSupport;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerKotlinActivityTest {
    /**
     * B is the scheme and host prefixed to every link; paths under it pick the StubServer answer.
     * UA is the user agent each test expects to reach the server.
     */
    static final String B = "https://backend.tvapp.example/", UA = "Mozilla/5.0 (Linux; Android 9)";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    static PlayerKotlinActivity open(Intent in) {
        // setup() takes the activity through create, start and resume, so playback and view wiring
        // have begun before the test continues.
        return Robolectric.buildActivity(PlayerKotlinActivity.class, in).setup().get();
    }

    static Intent url(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class).putExtra("url", url);
    }

    static StubServer.Request fetched(String path) {
        // Waits on a prefix match but then needs an exact path match, so findFirst().get() throws
        // NoSuchElementException if only the path with a query string was logged.
        TestSupport.until(() -> StubServer.received(path) != null);
        return StubServer.requests().stream().filter(r -> r.path.equals(path)).findFirst().get();
    }

    static List<String> media() {
        // String.matches must match the whole path, so only these four folders count. The list
        // keeps log order, which is why tests can assert the order in which the player tried its
        // links.
        return StubServer.requests().stream().map(r -> r.path)
                .filter(p -> p.matches("/(media|dead|resolve|rapidvideo)/.*")).collect(Collectors.toList());
    }

    /** The picker lists the channels; the one tapped opens a player that skips its two dead links. */
    @Test
    public void pickedChannelPlaysItsFirstLiveLinkWithItsUserAgent() {
        PlayerKotlinActivity p = open(url(B + "media/noticias1.mp4"));
        p.findViewById(R.id.btnCambiarCanal).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_cambia_canal);
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null; the 2000-pixel height is room for
        // every row.
        rv.measure(0, 0);
        rv.layout(0, 0, 500, 2000);
        assertEquals(6, rv.getAdapter().getItemCount());
        // Position 1 is the second channel in the picker.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nombre_canal).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        // Each entry in "links" is a URL and a user agent joined by "¿". The two dead links come
        // before the live one, and all three carry UA.
        assertEquals(Arrays.asList(B + "dead/noticias2a.mp4¿" + UA, B + "dead/noticias2b.mp4¿" + UA, B + "media/noticias2.mp4¿" + UA),
                next.getStringArrayListExtra("links"));
        // Picking a channel starts a new player and closes this one.
        assertTrue(p.isFinishing());
        open(next);
        assertEquals(UA, fetched("/media/noticias2.mp4").headers.get("User-Agent"));
        // noticias1 comes from the first player; the second player tries both dead links in list
        // order before the live one.
        assertEquals(Arrays.asList("/media/noticias1.mp4", "/dead/noticias2a.mp4", "/dead/noticias2b.mp4", "/media/noticias2.mp4"), media());
    }

    @Test
    public void allLinksDeadRetriesOnceThenShowsTheGamePage() {
        // Both links are dead and each carries its own user agent after "¿" (x and y).
        PlayerKotlinActivity p = open(new Intent(RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class)
                .putStringArrayListExtra("links", new ArrayList<>(Arrays.asList(B + "dead/a¿x", B + "dead/b¿y"))));
        WebView wv = p.findViewById(R.id.wv);
        TestSupport.until(() -> wv.getVisibility() == View.VISIBLE);
        assertEquals("Reintentando", ((TextView) p.findViewById(R.id.textCarga)).getText().toString());
        assertEquals(B + "game.php", shadowOf(wv).getLastLoadedUrl());
        // The log holds the whole two-link list twice in order, so the player makes one retry pass
        // before it gives up and shows the page.
        assertEquals(Arrays.asList("/dead/a", "/dead/b", "/dead/a", "/dead/b"), media());
    }

    @Test
    public void followingLinksAreResolvedAndPlayedWhenEachEnds() {
        // Entries in "siguiente" play after the current link ends. A resolve link is first fetched
        // to learn its media URL, and a rapidvideo link is fetched as an HTML page before its
        // media is requested.
        open(url(B + "media/puertofrio1.mp4").putStringArrayListExtra("siguiente",
                new ArrayList<>(Arrays.asList(B + "resolve/puertofrio2", B + "rapidvideo/casaazul3"))));
        // Waiting for the last media file means both following links were handled; the next line
        // checks the full order.
        fetched("/media/casaazul3.mp4");
        assertEquals(Arrays.asList("/media/puertofrio1.mp4", "/resolve/puertofrio2", "/media/puertofrio2.mp4",
                "/rapidvideo/casaazul3", "/media/casaazul3.mp4"), media());
    }

    @Test
    public void singleStreamUrlPlaysAsGiven() {
        open(url(B + "media/directo24.m3u8"));
        // fetched() only returns once the stream is requested, so reaching the end is the
        // assertion.
        fetched("/media/directo24.m3u8");
    }

    /** The next link's server is slow: the screen runs on meanwhile, and plays it once answered. */
    @Test
    public void followingLinkIsWaitedForOffTheMainThread() {
        open(url(B + "media/puertofrio1.mp4").putStringArrayListExtra("siguiente",
                new ArrayList<>(Arrays.asList(TestSupport.slowLink(B + "media/puertofrio2.mp4")))));
        fetched("/media/puertofrio2.mp4");
    }

    /** A closed player plays nothing more: its current link does not go on to the next one. */
    @Test
    public void closedPlayerDoesNotGoOnToTheNextLink() {
        // create() then destroy() at once, so the activity is never resumed.
        Robolectric.buildActivity(PlayerKotlinActivity.class, url(TestSupport.slowLink("ended")).putStringArrayListExtra("siguiente",
                new ArrayList<>(Arrays.asList(B + "resolve/puertofrio2")))).create().destroy();
        // Waits a fixed two seconds so that any late work has time to reach the server before the
        // log is checked.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.until(() -> System.currentTimeMillis() > end);
        // An empty list means neither the "siguiente" link nor any media was requested after
        // destroy.
        assertEquals(Arrays.asList(), media());
    }

    @Test
    public void pastebinLinkPlaysWithItsHeadersAndCannotBeCast() {
        PlayerKotlinActivity p = open(url(B + "pastebin/deportes2"));
        StubServer.Request r = fetched("/media/deportes2.ts");
        assertEquals(UA, r.headers.get("User-Agent"));
        assertEquals("https://x.example/", r.headers.get("Referer"));
        p.findViewById(R.id.cast).performClick();
        // Casting is refused for this pastebin link.
        assertEquals("No disponible para Cast", ShadowToast.getTextOfLatestToast());
        // no headers at all
        open(url(B + "pastebin/sinheaders"));
        // An entry without headers still sends UA.
        assertEquals(UA, fetched("/media/sinheaders.ts").headers.get("User-Agent"));
    }

    @Test
    public void castAspectAndPickerWithAllMirrorsDown() {
        // Hosts s0 to s2 answer 503 to every request.
        for (int i = 0; i < 3; i++) StubServer.down("s" + i + ".streamhub.example");
        PlayerKotlinActivity p = open(url(B + "media/noticias1.mp4"));
        p.findViewById(R.id.cast).performClick();
        Intent cast = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cast.getAction());
        assertEquals("video/*", cast.getType());
        assertEquals(B + "media/noticias1.mp4", cast.getDataString());
        PlayerView v = p.findViewById(R.id.video_view);
        p.findViewById(R.id.cambiar_aspect).performClick();
        // In ExoPlayer's AspectRatioFrameLayout, 3 is RESIZE_MODE_FILL and 2 is
        // RESIZE_MODE_FIXED_HEIGHT, so each click moves to another resize mode.
        assertEquals(3, v.getResizeMode());
        p.findViewById(R.id.cambiar_aspect).performClick();
        assertEquals(2, v.getResizeMode());
        p.findViewById(R.id.btnCambiarCanal).performClick();
        TestSupport.until(() -> "Intenta nuevamente".equals(ShadowToast.getTextOfLatestToast()));
        // One channel-list request per mirror: all three are tried once before the "Intenta
        // nuevamente" toast.
        assertEquals(3, StubServer.requests().stream().filter(r -> r.path.startsWith("/ws_ultron/wsJSONConsultarTvCanalesC.php")).count());
    }
}
