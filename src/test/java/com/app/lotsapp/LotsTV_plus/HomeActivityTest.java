/*
 * Robolectric tests of HomeActivity against StubServer. They cover the privacy-policy dialog and
 * the launcher shortcut on first start, section buttons that go through an interstitial ad, the
 * join dialog, the registration request sent on resume, and the version check and download after
 * the storage permission answer. Helpers find dialogs through ShadowAlertDialog and click views by
 * their visible label. The static AdRequest.testAnswer sets how each ad request ends.
 */
package com.app.lotsapp.LotsTV_plus;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void restoreNoFill() {
        // Puts the ad answer back to "no fill" after each test, because testAnswer is static and a
        // changed value would carry into the next test.
        AdRequest.testAnswer = AdRequest.ERROR_CODE_NO_FILL;
    }

    private static HomeActivity home(boolean policyAccepted) {
        // Storing "POLITICA" = "si" in the default preferences before creating the activity marks
        // the policy as accepted, so the policy dialog does not appear.
        if (policyAccepted) PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POLITICA", "si").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The storage permission request is the first screen it starts.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Discards that permission start so that opened() returns only activities started later by
        // the test.
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title() {
        // Null when no alert dialog has been shown yet, so waitFor can keep polling.
        return latest() == null ? null : String.valueOf(shadowOf(latest()).getTitle());
    }

    private static void waitFor(String title) {
        TestSupport.until(() -> title.equals(title()));
    }

    /** Clicks the view under root that shows this label. */
    private static boolean click(View v, String label) {
        // Searches depth-first and clicks the first TextView, buttons included, whose text equals
        // the label. It returns performClick's result, which is true only when a click listener
        // was attached.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    private static Intent opened(HomeActivity home) {
        TestSupport.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static long shortcuts() {
        // Counts every INSTALL_SHORTCUT broadcast sent so far in the test, across all HomeActivity
        // instances.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void firstStartAsksPolicyOnceAndSendsOneShortcut() {
        home(false);
        waitFor("Política de Privacidad");
        AlertDialog policy = latest();
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the accept's effects land before the second start.
        shadowOf(Looper.getMainLooper()).idle();
        // home(false) writes no preference, so the second start skips the policy only if accepting
        // it stored the choice.
        home(false);
        long end = System.currentTimeMillis() + 1000;
        // The test waits a fixed second because the absence of a new dialog cannot be awaited. The
        // dialog must then still be the accepted one, and only one shortcut may have been
        // broadcast.
        TestSupport.until(() -> System.currentTimeMillis() > end);
        assertSame(policy, latest());
        assertEquals(1, shortcuts());
    }

    @Test
    public void declinedPolicyClosesHomeAndIsAskedAgain() {
        HomeActivity home = home(false);
        waitFor("Política de Privacidad");
        AlertDialog policy = latest();
        // Declining must finish HomeActivity, and the next start must show a new policy dialog
        // with the same title.
        policy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.until(home::isFinishing);
        home(false);
        TestSupport.until(() -> latest() != policy);
        assertEquals("Política de Privacidad", title());
    }

    @Test
    public void sectionButtonsOpenTheirSectionsThroughTheAd() {
        HomeActivity home = home(true);
        // buttons[i] must open sections[i], so the two arrays have to stay in the same order.
        String[] buttons = {"TV", "Películas", "Series", "Radio"};
        Class<?>[] sections = {NavigationDrawerActivity.class, NavigationPeliculasActivity.class,
                SeriesActivity.class, RadioActivity.class};
        for (int i = 0; i < 4; i++) {
            // The last one goes through an ad that loads and closes, the others through "no fill".
            if (i == 3) AdRequest.testAnswer = AdRequest.LOADED;
            click(home.getWindow().getDecorView(), buttons[i]);
            assertEquals(sections[i].getName(), opened(home).getComponent().getClassName());
        }
    }

    @Test
    public void adNetworkErrorShowsTheAlertAndOpensNothing() {
        HomeActivity home = home(true);
        // A network error from the ad must show an alert about ad blockers and start no activity.
        AdRequest.testAnswer = AdRequest.ERROR_CODE_NETWORK_ERROR;
        click(home.getWindow().getDecorView(), "TV");
        TestSupport.until(() -> latest() != null);
        assertTrue(shadowOf(latest()).getMessage().toString().contains("bloqueadores de publicidad"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void joinFacebookOpensTheServersAddress() {
        // The stub answers the "grupofacebook" key with an address. Tapping "Unirme" and then the
        // "Facebook" option in the dialog must open that address with ACTION_VIEW.
        StubServer.set("grupofacebook", "https://facebook.example/grupo");
        HomeActivity home = home(true);
        click(home.getWindow().getDecorView(), "Unirme");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Facebook");
        Intent view = opened(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://facebook.example/grupo", view.getDataString());
    }

    @Test
    public void resumeRegistersTokenIpAndVersion() throws InterruptedException {
        HomeActivity home = home(true);
        TestSupport.until(() -> StubServer.received("/stk.php") != null);
        // The first registration sent on start is waited for and cleared, so the check below sees
        // only the one sent by onResume.
        StubServer.reset();
        home.onResume();
        // sent again from a worker thread: the main looper is not run while it waits
        for (long end = System.currentTimeMillis() + 20000; StubServer.received("/stk.php") == null
                && System.currentTimeMillis() < end; ) Thread.sleep(20);
        String sent = StubServer.received("/stk.php");
        // The query must carry an ipv starting with 127 with four dotted parts, a token of word
        // characters and dashes, and v=2.0, the current version shown in the update message.
        assertTrue(sent, sent.matches("/stk\\.php\\?ipv=127(\\.\\d+){3}&tk=[\\w-]+&v=2\\.0"));
    }

    private static HomeActivity permission(boolean granted) {
        HomeActivity home = home(true);
        // Request code 1 with a single result stands in for the system's answer to the storage
        // permission request.
        home.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return home;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        HomeActivity home = permission(true);
        // Right after the permission is granted, a progress dialog shows while the version is
        // checked.
        assertEquals("Verificando versión", String.valueOf(shadowOf(home.progressDialog).getMessage()));
        waitFor("Nueva versión disponible");
        String message = String.valueOf(shadowOf(latest()).getMessage());
        // The stub's default version is 2.1, so the dialog must show current 2.0, new 2.1 and the
        // description.
        assertTrue(message, message.contains("Versión actual: 2.0") && message.contains("Nueva versión: 2.1")
                && message.contains("Nuevos canales y mejor reproducción"));
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = opened(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent must point to a non-empty downloaded file with the APK MIME type.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void sameVersionShowsNothing() {
        // With the stub reporting 2.0, the same as the current version, the check still runs but
        // no update dialog appears.
        StubServer.set("version", "2.0");
        HomeActivity home = permission(true);
        TestSupport.until(() -> !home.progressDialog.isShowing());
        assertNotNull(StubServer.received("/version.php"));
        assertNotEquals("Nueva versión disponible", title());
    }

    @Test
    public void refusedUpdateOrDeniedPermissionClosesHome() {
        HomeActivity home = permission(true);
        waitFor("Nueva versión disponible");
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.until(home::isFinishing);
        // Refusing the update finishes Home, and so does denying the permission, which the test
        // checks right after the permission answer.
        assertTrue(permission(false).isFinishing());
    }
}
