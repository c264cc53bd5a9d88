/*
 * Robolectric tests of the sports-event flow against StubServer. fromSplash reaches
 * EventosActivity the way the app does: through SplashActivity with "destino" set to "eventos".
 * The tests check a row's texts, that tapping an event opens TvPlayerEvento, and the headers each
 * played option sends to the stub. Loading happens asynchronously, so every helper first waits
 * with TestSupport.until for the view or request it needs.
 */
package com.app.lotsapp.LotsTV_plus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.channels.RadioAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventosActivityTest {
    /**
     * B is the base address that pages and streams are expected under. UA is the User-Agent every
     * stream request should carry.
     */
    static final String B = "https://backend.tvapp.example/", UA = "Mozilla/5.0 (Linux; Android 9)";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Builds the splash with the destination extra and waits until it finishes. It then builds
     * EventosActivity from the exact intent the splash started, so any work the splash does first
     * is included.
     */
    static EventosActivity fromSplash() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("destino", "eventos")).setup().get();
        // Waiting for finish first makes sure the splash has already started its next activity.
        TestSupport.until(s::isFinishing);
        return Robolectric.buildActivity(EventosActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    static View row(RecyclerView rv, int i) {
        // A view holder exists only after the adapter has bound that position and laid it out, so
        // the helper waits for it.
        TestSupport.until(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static StubServer.Request fetched(String path) {
        TestSupport.until(() -> StubServer.received(path) != null);
        // The first request the stub recorded for the path is returned, so tests can read the
        // headers it carried.
        return StubServer.requests().stream().filter(r -> r.path.equals(path)).findFirst().get();
    }

    /** Event list, then an event's player: first option, its page, and an option with id >= 5000. */
    @Test
    public void eventPlaysFirstOptionShowsPageAndPlaysJsonOption() {
        EventosActivity e = fromSplash();
        RecyclerView rv = e.findViewById(R.id.rv);
        View second = row(rv, 1);
        // Row index 1 is checked, not row 0, and its four fields are joined with spaces.
        // fecha_hora already holds date and time joined by a space, as EventosAdapter builds it.
        assertEquals("Leones Tigres 2025-06-02 18:30 Semifinal", text(second, R.id.local) + " " + text(second, R.id.visita)
                + " " + text(second, R.id.fecha_hora) + " " + text(second, R.id.fase));
        row(rv, 0).performClick();
        TvPlayerEvento p = Robolectric.buildActivity(TvPlayerEvento.class, shadowOf(e).getNextStartedActivity()).setup().get();
        // Opening the event plays its first option right away, with UA as the User-Agent.
        assertEquals(UA, fetched("/media/evento50a.ts").headers.get("User-Agent"));
        TestSupport.until(() -> p.findViewById(R.id.webView) != null);
        assertEquals(B + "page/evento50", shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadedUrl());
        ((TabLayout) p.findViewById(R.id.tabs_evento)).getTabAt(1).select();
        // On the second tab, the option at index 1 plays evento50b. The test expects both a
        // Referer and an Origin header on that request.
        row(p.findViewById(R.id.recycler_serie), 1).performClick();
        StubServer.Request r = fetched("/media/evento50b.ts");
        assertEquals(UA, r.headers.get("User-Agent"));
        assertEquals("https://x.example/", r.headers.get("Referer"));
        assertEquals("https://x.example", r.headers.get("Origin"));
    }

    /** The player of an event whose options are listed under this id, once they show. */
    static RecyclerView options(String idCanal) {
        Evento ev = new Evento();
        ev.setIdCanal(idCanal);
        TvPlayerEvento p = Robolectric.buildActivity(TvPlayerEvento.class, new Intent(RuntimeEnvironment.getApplication(),
                TvPlayerEvento.class).putExtra("evento", ev)).setup().get();
        TestSupport.until(() -> p.findViewById(R.id.recycler_serie) != null);
        return p.findViewById(R.id.recycler_serie);
    }

    @Test
    public void tappedOptionPlaysFromThePlaylist() {
        // The options for id "101" list a playlist entry at index 1, and tapping it fetches
        // evento51b.
        row(options("101"), 1).performClick();
        assertEquals(UA, fetched("/media/evento51b.ts").headers.get("User-Agent"));
    }

    /** An option whose link answers slowly: the screen runs on meanwhile, and it plays once answered. */
    @Test
    public void jsonOptionIsWaitedForOffTheMainThread() {
        RecyclerView options = options("100");
        View second = row(options, 1);
        ((RadioAdapter) options.getAdapter()).channels.get(1).setLink(TestSupport.slowLink(
                "{\"link\":\"" + B + "media/evento50b.ts\",\"headers\":\"Referer,https://x.example/\",\"UserAgent\":\"" + UA + "\"}"));
        second.performClick();
        // The Referer from the JSON's headers string must reach the stream request once the slow
        // answer arrives.
        assertEquals("https://x.example/", fetched("/media/evento50b.ts").headers.get("Referer"));
    }

    @Test
    public void emptyEventListSaysNoEvents() throws Exception {
        EventosActivity e = Robolectric.buildActivity(EventosActivity.class).setup().get();
        // onResponse is fed an empty "eventosDeportivos" array directly, with no network involved.
        e.onResponse(new JSONObject("{\"eventosDeportivos\":[]}"));
        assertEquals("No hay eventos programados", ((TextView) e.findViewById(R.id.sineventos)).getText().toString());
        // The progress bar must be hidden once the empty list is handled.
        assertEquals(View.INVISIBLE, e.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void allMirrorsDownNoEvents() {
        // Marks all three mirror hosts down. The list must still end on the no-events text rather
        // than stay loading.
        for (int i = 0; i < 3; i++) StubServer.down("s" + i + ".mediahub.example");
        EventosActivity e = fromSplash();
        TestSupport.until(() -> "No hay eventos programados".equals(((TextView) e.findViewById(R.id.sineventos)).getText().toString()));
    }
}
