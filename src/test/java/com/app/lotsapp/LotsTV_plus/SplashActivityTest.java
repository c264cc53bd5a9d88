/*
 * Checks where the splash sends the user. start() builds the splash with a given launch intent,
 * waits until it finishes and returns the screen it started. shown() builds that screen and reads
 * its texto_pantalla. No extras lead to Home, a "destino" extra picks Series with "publi", Eventos
 * or Info, a server "moved" value leads to Baneada, and a down server keeps the splash waiting
 * until it resumes.
 */
package com.app.lotsapp.LotsTV_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_ver3.Baneada;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Starts the splash with these extras and gives the screen it opens. */
    private static Intent start(Intent extras) {
        // The extras intent is the splash's launching intent, which is where it reads "destino"
        // and "msg".
        Activity splash = Robolectric.buildActivity(SplashActivity.class, extras).setup().get();
        TestSupport.until(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Opens the screen and gives the text it shows. */
    private static String shown(Intent screen) throws Exception {
        // Builds whatever class the intent names. asSubclass throws if that class is not an
        // Activity.
        Activity a = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                .asSubclass(Activity.class), screen).setup().get();
        return ((TextView) a.findViewById(R.id.texto_pantalla)).getText().toString();
    }

    @Test
    public void withoutExtrasOpensHome() {
        assertEquals(HomeActivity.class.getName(), start(new Intent()).getComponent().getClassName());
    }

    @Test
    public void destinoOpensItsScreenWithPubli() throws Exception {
        Intent series = start(new Intent().putExtra("destino", "series"));
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        // Series opened from a destination gets "publi" set to "si".
        assertEquals("si", series.getStringExtra("publi"));
        assertEquals(EventosActivity.class.getName(),
                start(new Intent().putExtra("destino", "eventos")).getComponent().getClassName());
        Intent info = start(new Intent().putExtra("destino", "info").putExtra("msg", "Nuevos canales"));
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // Info shows the "msg" extra as its text.
        assertEquals("Nuevos canales", shown(info));
    }

    @Test
    public void movedAppOpensBaneadaWithTheNewAddress() throws Exception {
        // The server now reports a new address, which sends the splash to Baneada, whose text must
        // contain it.
        StubServer.set("moved", "https://nueva.example/app");
        Intent moved = start(new Intent());
        assertEquals(Baneada.class.getName(), moved.getComponent().getClassName());
        assertTrue(shown(moved).contains("https://nueva.example/app"));
    }

    @Test
    public void serverDownKeepsTheSplashUntilTheNextResume() {
        StubServer.down("backend.tvapp.example");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the request for /ban33 is recorded, so the splash has tried the down
        // backend.
        TestSupport.until(() -> StubServer.received("/ban33") != null);
        long end = System.currentTimeMillis() + 1000;
        // A further second of looper time passes, so a delayed retry or start would show up before
        // the checks.
        TestSupport.until(() -> System.currentTimeMillis() > end);
        assertFalse(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Reset brings the backend back, and only pause then resume triggers the new attempt that
        // finishes the splash and opens Home.
        StubServer.reset();
        splash.pause().resume();
        TestSupport.until(splash.get()::isFinishing);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
