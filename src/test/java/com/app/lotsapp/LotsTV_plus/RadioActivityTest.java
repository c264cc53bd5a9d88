/*
 * Checks the radio screen. stations() opens RadioActivity through Home's Radio button and waits
 * until its first row is bound. The tests check the station count, search filtering and its reset
 * on collapse, that tapping a station makes the player request that station's stream, and that a
 * rotated display lays the stations out in a two-column grid.
 */
package com.app.lotsapp.LotsTV_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Surface;
import android.view.WindowManager;

import com.app.lotsapp.PlayerKotlinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Home's Radio button, then the stations once listed. */
    static RecyclerView stations() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // A null view is passed, since the handler only needs to start the screen.
        home.lanzarRadio(null);
        // Running the main looper queues the started intent before it is read. Unlike
        // NavigationDrawerActivityTest.open, there is no wait loop here.
        shadowOf(Looper.getMainLooper()).idle();
        RadioActivity r = Robolectric.buildActivity(RadioActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Both the list and a bound row 0 are required, which means the stations have arrived from
        // the server.
        TestSupport.until(() -> r.findViewById(R.id.recycler_radio) != null
                && ((RecyclerView) r.findViewById(R.id.recycler_radio)).findViewHolderForAdapterPosition(0) != null);
        return r.findViewById(R.id.recycler_radio);
    }

    @Test
    public void stationsListedSearchedAndPlayed() {
        RecyclerView rv = stations();
        assertEquals(3, rv.getAdapter().getItemCount());
        // In the default orientation the list is not a grid.
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        // The RecyclerView's context is the RadioActivity itself, so its toolbar menu can be
        // reached from the list.
        MenuItem search = ((Toolbar) ((RadioActivity) rv.getContext()).findViewById(R.id.toolbar)).getMenu().findItem(R.id.buscador_r);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("clás", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        search.collapseActionView();
        assertEquals(3, rv.getAdapter().getItemCount());
        // The list was reset, so row 1 must be bound again before it is clicked.
        TestSupport.until(() -> rv.findViewHolderForAdapterPosition(1) != null);
        // The click goes to card_radio inside the row, not to the row view itself.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is read from the application's record of started activities.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        // Building the player makes it fetch the stream. Row 1 is the second station, whose file
        // is radio2.mp3.
        Robolectric.buildActivity(PlayerKotlinActivity.class, play).setup();
        TestSupport.until(() -> StubServer.received("/media/radio2.mp3") != null);
    }

    @Test
    public void twoColumnsOnItsSide() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The rotation is set before stations() creates the activity, so its layout sees the
        // landscape display and picks 2 columns.
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(2, ((GridLayoutManager) stations().getLayoutManager()).getSpanCount());
    }
}
