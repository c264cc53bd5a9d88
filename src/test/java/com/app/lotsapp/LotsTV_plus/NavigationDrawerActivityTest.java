/*
 * Drives the TV channel screen under Robolectric against the stub server, which
 * TestSupport.server() starts and resets before each test so downed hosts never carry over. open()
 * follows Home's TV button into NavigationDrawerActivity and waits until the chosen tab's grid
 * exists. card() and search() then act on that grid, and started() and next() read the intents the
 * taps queue. The tests check tab titles and counts, the links handed to the player, the HTML
 * player, and the failure path when every mirror is down. TvFavoritesAndPinTest reuses these
 * static helpers.
 */
package com.app.lotsapp.LotsTV_plus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.lotsapp.PlayerKotlinActivity;
import com.app.lotsapp.ReproductorHtml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** J8, J9, J13: the TV screen from the server, playing a channel, the HTML player. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityTest {
    /**
     * The expected links are built as B + path + UA, with UA appended verbatim to each entry of
     * the "links" extra.
     */
    static final String B = "https://backend.tvapp.example/", UA = "¿Mozilla/5.0 (Linux; Android 9)";
    NavigationDrawerActivity a;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Opens the TV screen as Home's TV button does and shows tab i. */
    static NavigationDrawerActivity open(int tab) {
        // setup() runs create, start and resume, so Home's click handlers are live.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.lanzarTv(null);
        // Uses peek here so the intent stays queued for getNextStartedActivity below. The wait
        // also runs the main looper, in case the start is posted.
        TestSupport.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        NavigationDrawerActivity a = Robolectric.buildActivity(NavigationDrawerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = a.findViewById(R.id.container);
        // The pager's adapter is set later than setup. Selecting a tab before then would leave no
        // page to show.
        TestSupport.until(() -> pager.getAdapter() != null);
        pager.setCurrentItem(tab);
        TestSupport.until(() -> grid(tab) != null);
        return a;
    }

    static RecyclerView grid(int tab) {
        // getView() is null until the pager has created that tab's fragment view, so grid()
        // returns null, and callers wait on it.
        View v = NavigationDrawerActivity.getTabsAdapter().getItem(tab).getView();
        return v == null ? null : v.findViewById(R.id.recycler_canal);
    }

    /** The card (or, with star, its star) of the channel shown with this name. */
    static View card(RecyclerView grid, String name, boolean star) {
        // Only cards laid out right now are searched. A channel scrolled off screen is not found.
        TestSupport.until(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (((TextView) c.findViewById(R.id.nombre_canal)).getText().toString().equals(name)) {
                return star ? c.findViewById(R.id.fav) : c;
            }
        }
        // The message is the missing name, so a failure shows which card was looked for.
        throw new AssertionError(name);
    }

    /** The next activity started by the app (Home's permission request aside), or null. */
    static Intent next(NavigationDrawerActivity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i;
    }

    static Intent started(NavigationDrawerActivity a) {
        // A one-element array lets the lambda hand its result out.
        Intent[] i = {null};
        TestSupport.until(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    static void search(NavigationDrawerActivity a, String text) {
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.buscador2);
        // The item is expanded first so its SearchView is active. setQuery with submit false
        // filters through the query-change listener alone.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
    }

    @Test
    public void tabsGridsAndSearch() {
        a = open(1);
        TabLayout tabs = a.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // There are seven tabs in this order. Index 6 is the last one, titled "7", which the PIN
        // test opens.
        assertEquals(Arrays.asList("Favoritos", "Todos", "Noticias", "Deportes", "Películas", "Infantil", "7"), titles);
        // This waits for a known card, so the whole list is loaded before counting: 8 channels
        // unfiltered, then 2 matching "deportes".
        card(grid(1), "Dibujos", false);
        assertEquals(8, grid(1).getAdapter().getItemCount());
        search(a, "deportes");
        // The filter takes effect synchronously, so the count is read with no wait.
        assertEquals(2, grid(1).getAdapter().getItemCount());
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(3);
        // Tab 3 needs both its view and its 3 cards before a card is looked up.
        TestSupport.until(() -> grid(3) != null && grid(3).getChildCount() == 3);
        card(grid(3), "Directo 24", false);
    }

    @Test
    public void tapPlaysDecryptedLinksInOrderFromSecondMirror() {
        a = open(1);
        // With the first mirror down, the channel's links must come from the next one. The last
        // recorded request's host confirms s1 answered.
        StubServer.down("s0.channels.example");
        card(grid(1), "Noticias Dos", false).performClick();
        Intent i = started(a);
        assertEquals(PlayerKotlinActivity.class.getName(), i.getComponent().getClassName());
        // Order is kept: the two "dead" links first, then the working media link, each ending in
        // UA.
        assertEquals(Arrays.asList(B + "dead/noticias2a.mp4" + UA, B + "dead/noticias2b.mp4" + UA, B + "media/noticias2.mp4" + UA),
                i.getStringArrayListExtra("links"));
        assertEquals("s1.channels.example", StubServer.requests().get(StubServer.requests().size() - 1).host);
    }

    @Test
    public void typeEightOpensHtmlPlayerAndOwnUrlPlaysDirectly() {
        a = open(1);
        card(grid(1), "Cine Web", false).performClick();
        Intent i = started(a);
        assertEquals(ReproductorHtml.class.getName(), i.getComponent().getClassName());
        // Builds the HTML player from the intent the tap started, to see what it loads.
        ReproductorHtml html = Robolectric.buildActivity(ReproductorHtml.class, i).setup().get();
        // The WebView is the first child of the content root, so it is set as the whole content
        // view.
        WebView web = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(B + "page/cineweb", shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());

        card(grid(1), "Directo 24", false).performClick();
        i = started(a);
        assertEquals(PlayerKotlinActivity.class.getName(), i.getComponent().getClassName());
        // A channel with its own URL gets a single "url" extra, not a "links" list.
        assertEquals(B + "media/directo24.mp4", i.getStringExtra("url"));
        // Masking with the flag gives 0 only when FLAG_NOT_TOUCHABLE is cleared, so the screen
        // takes touches again after the start.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void allMirrorsDownSaysTryAgainAndTakesTouches() {
        a = open(1);
        // With all three mirrors down, no link lookup can succeed.
        for (String s : new String[]{"s0", "s1", "s2"}) StubServer.down(s + ".channels.example");
        card(grid(1), "Noticias Uno", false).performClick();
        TestSupport.until(() -> "Intenta de nuevo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // loadingBar is a static field of the activity, hidden again after the failure.
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingBar.getVisibility());
        // next() does not wait: this checks that nothing with a component was started once the
        // toast appeared.
        assertEquals(null, next(a));
    }
}
