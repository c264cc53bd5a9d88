/*
 * Covers the movies screen: genre tabs with their counts, search over the grid, and the detail
 * screen's play dialog. It uses SeriesActivityTest's B, next and row helpers, so waiting and
 * intent reading behave as they do for series.
 */
package com.app.lotsapp.LotsTV_plus;

import static com.app.lotsapp.LotsTV_plus.SeriesActivityTest.B;
import static com.app.lotsapp.LotsTV_plus.SeriesActivityTest.next;
import static com.app.lotsapp.LotsTV_plus.SeriesActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.app.lotsapp.PlayerKotlinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationPeliculasActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void genreTabsAndSearch() {
        // setupActivity creates and resumes the screen, which then loads its movies from the stub
        // server.
        NavigationPeliculasActivity a = Robolectric.setupActivity(NavigationPeliculasActivity.class);
        TabLayout tabs = a.findViewById(R.id.tabs_p);
        // Tabs appear only after the server answers, so this waits for both genres.
        TestSupport.until(() -> tabs.getTabCount() == 2);
        // Each tab title is the genre followed by its movie count in parentheses.
        assertEquals("Acción (2)", tabs.getTabAt(0).getText());
        assertEquals("Terror (2)", tabs.getTabAt(1).getText());
        // Waits until the first card is bound, so the grid holds its data before searching.
        row(a, R.id.recycler_canal, 0);
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.buscador_p);
        search.expandActionView();
        RecyclerView grid = a.findViewById(R.id.recycler_canal);
        ((SearchView) search.getActionView()).setQuery("fuego", false);
        // "fuego" matches one of the two movies. "zzz" matches none, and the grid then shows both
        // movies again rather than an empty list.
        assertEquals(1, grid.getAdapter().getItemCount());
        ((SearchView) search.getActionView()).setQuery("zzz", false);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void detailPlaysHereWithoutFollowingOrInAnotherApp() {
        NavigationPeliculasActivity a = Robolectric.setupActivity(NavigationPeliculasActivity.class);
        // Tapping the first card starts DetallePelicula. next() waits for that intent and consumes
        // it.
        row(a, R.id.recycler_canal, 0).itemView.performClick();
        DetallePelicula d = Robolectric.buildActivity(DetallePelicula.class, next(a)).setup().get();
        assertEquals("Último Tren", ((TextView) d.findViewById(R.id.titulo_p)).getText().toString());
        assertEquals("Un tren sin frenos cruza el desierto.", ((TextView) d.findViewById(R.id.sinopsis_p)).getText().toString());
        // ver_p opens the options dialog, taken as the latest dialog.
        d.findViewById(R.id.ver_p).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.rep_telefono).performClick();
        Intent play = next(d);
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(B + "media/ultimotren.mp4", play.getStringExtra("url"));
        // A movie starts the player with only its own URL, so no "siguiente" list of following
        // items is sent.
        assertFalse(play.hasExtra("siguiente"));
        options.findViewById(R.id.rep_otro).performClick();
        Intent other = next(d);
        assertEquals("video/*", other.getType());
        assertEquals(B + "media/ultimotren.mp4", other.getDataString());
    }
}
