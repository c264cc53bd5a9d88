/*
 * Covers favourites and the parental PIN on the TV screen, using NavigationDrawerActivityTest's
 * open, card, grid, search and started helpers. find() and walk() search the window for a TextView
 * with exact text, and snack() waits for one. pin() types into the latest dialog and confirms.
 * star() draws the star icon into a bitmap to read its colour. FavoritesDao is read directly to
 * check the stored ids, and the stub server is reset before each test.
 */
package com.app.lotsapp.LotsTV_plus;

import static com.app.lotsapp.LotsTV_plus.NavigationDrawerActivityTest.B;
import static com.app.lotsapp.LotsTV_plus.NavigationDrawerActivityTest.card;
import static com.app.lotsapp.LotsTV_plus.NavigationDrawerActivityTest.grid;
import static com.app.lotsapp.LotsTV_plus.NavigationDrawerActivityTest.open;
import static com.app.lotsapp.LotsTV_plus.NavigationDrawerActivityTest.search;
import static com.app.lotsapp.LotsTV_plus.NavigationDrawerActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.favorites.FavoritesDao;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** J10, J11: favourites (star, undo, Favoritos tab) and the parental PIN. */
@RunWith(RobolectricTestRunner.class)
public class TvFavoritesAndPinTest {
    NavigationDrawerActivity a;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** The newest view showing this text (the latest snackbar's). */
    View find(String text) {
        // A one-element array lets walk record a match through its recursion.
        View[] found = {null};
        walk(a.getWindow().getDecorView(), text, found);
        return found[0];
    }

    static void walk(View v, String text, View[] found) {
        // A view is checked before its children, so each later match in depth-first order
        // overwrites found[0] and the last one wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) found[0] = v;
        // For a view that is not a ViewGroup, the condition is false at once and the loop never
        // runs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            walk(((ViewGroup) v).getChildAt(i), text, found);
        }
    }

    void snack(String text) {
        TestSupport.until(() -> find(text) != null);
    }

    static void pin(String pin) {
        // The PIN dialog must be a framework AlertDialog; the cast fails for the support-library
        // dialog used by the adult button.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editPin)).setText(pin);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm click posted before callers check toasts or flags.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The star's colour at its centre, as drawn (grey: not a favourite). */
    static int star(View fav) {
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Drawable d = ((ImageView) fav).getDrawable();
        if (d != null) {
            // Bounds must be set for the drawable to draw into the 48 by 48 bitmap. With no
            // drawable the bitmap stays as created.
            d.setBounds(0, 0, 48, 48);
            d.draw(new Canvas(b));
        }
        // Reads the centre pixel, at (24, 24).
        return b.getPixel(24, 24);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void starAddsUndoesAndRemoves() {
        a = open(1);
        FavoritesDao dao = new FavoritesDao(a);
        RecyclerView all = grid(1);
        card(all, "Noticias Uno", true).performClick();
        snack("Agregado a favoritos");
        // Starring "Noticias Uno" stores its id "1".
        assertEquals(Arrays.asList("1"), dao.getIds());
        // a card bound again shows the stored state
        all.getAdapter().notifyDataSetChanged();
        TestSupport.until(() -> star(card(all, "Noticias Uno", true)) == Color.rgb(255, 193, 7));
        // The Favoritos tab, index 0, now lists that one channel.
        assertEquals(1, grid(0).getAdapter().getItemCount());
        // The snackbar's undo removes the favourite again.
        find("Deshacer").performClick();
        assertEquals(0, dao.getIds().size());
        card(all, "Noticias Uno", true).performClick();
        // Two taps add and then remove, so the last snackbar says it was removed and no ids
        // remain.
        card(all, "Noticias Uno", true).performClick();
        snack("Eliminado de favoritos");
        assertEquals(0, dao.getIds().size());
    }

    @Test
    public void favoritesTabRemovesUndoesSearchesAndPlays() {
        a = open(1);
        card(grid(1), "Noticias Uno", true).performClick();
        card(grid(1), "Directo 24", true).performClick();
        card(grid(1), "Noticias Dos", true).performClick();
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(0);
        RecyclerView fav = grid(0);
        TestSupport.until(() -> fav.getChildCount() == 3);
        // The text view beside the Favoritos grid is empty while the grid has favourites.
        assertEquals("", ((TextView) ((View) fav.getParent()).findViewById(R.id.tv)).getText().toString());
        FavoritesDao dao = new FavoritesDao(a);
        card(fav, "Noticias Uno", true).performClick();
        // Unstarring from the Favoritos tab leaves the other two ids, in order "2" then "5001".
        assertEquals(Arrays.asList("2", "5001"), dao.getIds());
        TestSupport.until(() -> fav.getChildCount() == 2);
        find("Deshacer").performClick();
        TestSupport.until(() -> fav.getChildCount() == 3);
        // Undo puts the channel back first in the grid and back in storage, making 3 again.
        assertEquals("Noticias Uno", ((TextView) fav.getChildAt(0).findViewById(R.id.nombre_canal)).getText().toString());
        assertEquals(3, dao.getIds().size());

        card(fav, "Directo 24", false).performClick();
        assertEquals(B + "media/directo24.mp4", started(a).getStringExtra("url"));
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // With every mirror down, playing a favourite shows "Intenta de nuevo", leaves the screen
        // touchable and hides the loading bar. Reset restores the mirrors afterwards.
        for (String s : new String[]{"s0", "s1", "s2"}) StubServer.down(s + ".tv-service.example");
        card(fav, "Noticias Dos", false).performClick();
        TestSupport.until(() -> "Intenta de nuevo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingBar.getVisibility());
        StubServer.reset();

        // "dos" narrows Favoritos to one card. Playing it gives 3 links, and the server receives
        // the favourites lookup for channel id 2.
        search(a, "dos");
        TestSupport.until(() -> fav.getChildCount() == 1);
        card(fav, "Noticias Dos", false).performClick();
        Intent i = started(a);
        assertEquals(3, i.getStringArrayListExtra("links").size());
        assertTrue(StubServer.received("/ws_ultron/wsJSONConsultarTvCanalesUrlFav.php?idch=2") != null);
    }

    @Test
    public void adultCategoryAndChannelAskThePin() {
        // Tab 6 starts locked: the adult button is visible and the grid has no adapter.
        a = open(6);
        View button = NavigationDrawerActivity.getTabsAdapter().getItem(6).getView().findViewById(R.id.btnAdultos);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNull(grid(6).getAdapter());
        button.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent i = started(a);
        ControlParentalActivity parental = Robolectric.buildActivity(ControlParentalActivity.class, i).setup().get();
        ((EditText) parental.findViewById(R.id.editPin)).setText("1234");
        parental.findViewById(R.id.btnGuardarPin).performClick();
        // Saving stores "1234" in the default shared preferences under "PIN". "no" is only the
        // fallback for this read.
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(a).getString("PIN", "no"));

        button.performClick();
        pin("0000");
        // A wrong PIN shows "PIN incorrecto".
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        // After a configuration change the grid is still locked.
        NavigationDrawerActivity.getTabsAdapter().getItem(6).onConfigurationChanged(a.getResources().getConfiguration());
        assertNull(grid(6).getAdapter());
        button.performClick();
        pin("1234");
        // The right PIN hides the button and fills the grid with the adult channel.
        assertEquals(View.INVISIBLE, button.getVisibility());
        card(grid(6), "Nocturno", false);

        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(1);
        TestSupport.until(() -> grid(1) != null);
        for (String tried : new String[]{"0000", "1234"}) {
            card(grid(1), "Nocturno", false).performClick();
            TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            pin(tried);
            assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // Only one player intent follows, with the channel's single link.
        assertEquals(1, started(a).getStringArrayListExtra("links").size());
        // the same from Favoritos
        card(grid(1), "Nocturno", true).performClick();
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(0);
        card(grid(0), "Nocturno", false).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        pin("0000");
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingBar.getVisibility());
    }
}
