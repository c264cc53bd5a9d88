/*
 * Covers the series screen and chapter playback against the stub server. It checks genre tabs with
 * counts, the server's welcome toast, and the error dialog that closes the screen. It also covers
 * the drawer, share and support entries, and the chapter options dialog: play here with the
 * following chapters, play in another app, or cast to TV with an install offer. It checks that a
 * slow link is read off the main thread and that an empty resolved link is reported. The static B,
 * next and row helpers are shared with NavigationPeliculasActivityTest.
 */
package com.app.lotsapp.LotsTV_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.channels.ChapterAdapter;
import com.app.lotsapp.PlayerKotlinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {
    /**
     * The base that every expected media and resolve URL starts with.
     */
    static final String B = "https://backend.tvapp.example/";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    static Intent next(Activity a) {
        // Waits with peek, then consumes, so consecutive calls return started intents in order,
        // one each.
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static RecyclerView.ViewHolder row(Activity a, int id, int i) {
        // The RecyclerView is looked up again on each poll because it may not exist yet. Scrolling
        // to i each time makes the row at adapter position i get bound even if it starts off
        // screen.
        TestSupport.until(() -> {
            RecyclerView r = a.findViewById(id);
            if (r != null) r.scrollToPosition(i);
            return r != null && r.findViewHolderForAdapterPosition(i) != null;
        });
        return ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(i);
    }

    /** Series -> first series card -> its detail screen, with the chapters listed. */
    static DetallePelicula chapters() {
        SeriesActivity s = Robolectric.setupActivity(SeriesActivity.class);
        // The first series card opens DetallePelicula, which lists that series' chapters.
        row(s, R.id.recycler_canal, 0).itemView.performClick();
        return Robolectric.buildActivity(DetallePelicula.class, next(s)).setup().get();
    }

    static Dialog options(Activity a, int chapter) {
        // The chapter's options dialog opens from its R.id.category view, not from the row itself.
        row(a, R.id.recycler_capitulo, chapter).itemView.findViewById(R.id.category).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsByGenreAndServerMessage() {
        SeriesActivity s = Robolectric.setupActivity(SeriesActivity.class);
        TabLayout tabs = s.findViewById(R.id.tabs_s);
        // "todas (4)" counts every series, and the two genres of 2 each add up to it.
        TestSupport.until(() -> tabs.getTabCount() == 3);
        assertEquals("todas (4)", tabs.getTabAt(0).getText());
        assertEquals("Drama (2)", tabs.getTabAt(1).getText());
        assertEquals("Comedia (2)", tabs.getTabAt(2).getText());
        TestSupport.until(() -> "Bienvenidos, hay nuevos capítulos cada semana".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allMirrorsDownShowOuchWhoseOkCloses() {
        // All three mirrors are downed before the screen starts, so its first load fails.
        for (int i = 0; i < 3; i++) StubServer.down("s" + i + ".tvservice.example");
        SeriesActivity s = Robolectric.setupActivity(SeriesActivity.class);
        TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Por favor intenta de nuevo", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes the screen. Idling runs anything the click posted before
        // isFinishing is checked.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
    }

    @Test
    public void drawerAndSupportOpenTheirScreens() {
        SeriesActivity s = Robolectric.setupActivity(SeriesActivity.class);
        NavigationView nav = s.findViewById(R.id.nav_view);
        // ids and screens line up by index: the drawer item at i must start the class at i.
        int[] ids = {R.id.nav_acercaDe, R.id.nav_Contacto, R.id.nav_controlParental, R.id.nav_eventos, R.id.nav_tv, R.id.nav_pelicula, R.id.nav_radio};
        Class<?>[] screens = {AcercaDeActivity.class, ContactoActivity.class, ControlParentalActivity.class, EventosActivity.class,
                NavigationDrawerActivity.class, NavigationPeliculasActivity.class, RadioActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // performIdentifierAction fires the item's handler as a tap would.
            nav.getMenu().performIdentifierAction(ids[i], 0);
            Intent in = next(s);
            assertEquals(screens[i].getName(), in.getComponent().getClassName());
            if (i < 2) {  // the small screens show their text
                // Each small screen is built from its intent, and its texto_pantalla must equal
                // its string resource.
                Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), in).setup().get();
                assertEquals(s.getString(i == 0 ? R.string.acerca_texto : R.string.contacto_texto),
                        ((TextView) a.findViewById(R.id.texto_pantalla)).getText().toString());
            }
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share wraps its intent in a chooser, so only the action is checked.
        assertEquals(Intent.ACTION_CHOOSER, next(s).getAction());
        s.findViewById(R.id.btn_apoyar).performClick();
        Apoya a = Robolectric.buildActivity(Apoya.class, next(s)).setup().get();
        assertEquals(s.getString(R.string.apoya_texto), ((TextView) a.findViewById(R.id.texto_pantalla)).getText().toString());
    }

    @Test
    public void chapterPlaysHereWithFollowingOrInAnotherApp() {
        DetallePelicula d = chapters();
        // Chapter 0 plays here with its own media URL. "siguiente" holds the other chapters' links
        // in order, still unresolved: a resolve link and a rapidvideo link.
        options(d, 0).findViewById(R.id.rep_telefono).performClick();
        Intent play = next(d);
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(B + "media/casaazul1.mp4", play.getStringExtra("url"));
        assertEquals(Arrays.asList(B + "resolve/casaazul2", B + "rapidvideo/casaazul3"), play.getStringArrayListExtra("siguiente"));
        // a "rapidvideo" chapter: its page's video source goes to another app
        options(d, 2).findViewById(R.id.rep_otro).performClick();
        Intent other = next(d);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("video/*", other.getType());
        assertEquals(B + "media/casaazul3.mp4", other.getDataString());
    }

    /** A chapter whose link answers slowly: each button leaves the screen running until it plays. */
    @Test
    public void slowChapterLinkIsWaitedForOffTheMainThread() {
        DetallePelicula d = chapters();
        PackageInfo cast = new PackageInfo();
        cast.packageName = "com.instantbits.cast.webvideo";
        // Registers the cast app's package, so rep_tv starts it instead of offering an install.
        shadowOf(d.getPackageManager()).installPackage(cast);
        String media = B + "media/casaazul1.mp4";
        // Calls the dialog directly with a slow link whose body is the media URL. The server
        // answers only while the main looper runs, so if the link were read on the main thread it
        // would time out with no answer and next() would fail.
        ChapterAdapter.showOptionsDialog("Capítulo 1", "El secreto", TestSupport.slowLink(media), "SE", "101", d, -1, new ArrayList());
        Dialog o = ShadowDialog.getLatestDialog();
        o.findViewById(R.id.rep_telefono).performClick();
        // next() waits while idling the main looper, which is what lets the slow server answer.
        assertEquals(media, next(d).getStringExtra("url"));
        o.findViewById(R.id.rep_otro).performClick();
        assertEquals(media, next(d).getDataString());
        o.findViewById(R.id.rep_tv).performClick();
        Intent tv = next(d);
        // The TV intent is aimed at the cast package and carries the resolved media URL.
        assertEquals(cast.packageName, tv.getPackage());
        assertEquals(media, tv.getDataString());
    }

    @Test
    public void chapterOpensItsOptionsOnItsOwnScreen() {
        DetallePelicula first = chapters();
        // Opens a second detail screen, then shows the options for the first. The dialog's base
        // context must be that first screen, not the newest.
        chapters();
        assertSame(first, ((ContextWrapper) options(first, 0).getContext()).getBaseContext());
    }

    @Test
    public void tvWithoutWebVideoCastOffersInstall() {
        DetallePelicula d = chapters();
        // With no cast package installed, rep_tv shows an AlertDialog offering the install instead
        // of casting.
        options(d, 0).findViewById(R.id.rep_tv).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Para proyectar al TV, debes instalar Web Video Cast",
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // no app store here: its web page
        assertEquals("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo", next(d).getDataString());
    }

    @Test
    public void emptyResolvedLinkIsReported() {
        DetallePelicula d = chapters();
        // Chapter 1 resolves to an empty link. Playing it sends a report with the type "SE" and id
        // 102, and the test waits for that request to arrive.
        options(d, 1).findViewById(R.id.rep_telefono).performClick();
        TestSupport.until(() -> StubServer.received("/linkcaido.php") != null);
        assertEquals("/linkcaido.php?t=SE&id=102", StubServer.received("/linkcaido.php"));
    }
}
