/*
 * Drives MainActivity end to end under Robolectric. Each test starts it from the manifest's
 * launcher intent and acts through its views, toolbar menu and key events. It then checks the
 * WebView's last loaded URL, the latest toast, the next started intent and the rows that
 * DBController holds. The helpers read the controller and activity fields that launch sets, so
 * launch must run first in every test. Idling the main looper after launch, after menu actions and
 * before reading toasts lets posted work finish before the assertions run.
 */
package com.caldalix.internet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldalix.internet.R;
import com.caldalix.internet.bean.Cronologia;
import com.caldalix.internet.bean.Preferito;
import com.caldalix.internet.constants.Constants;
import com.caldalix.internet.database.DBController;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each feature of the app through MainActivity as the launcher intent of the manifest starts it.
 * The README's start command runs the start* tests of this class.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix that a search is expected to load, with the percent-encoded query appended; for
     * example, "a b&c" becomes this prefix followed by a%20b%26c.
     */
    private static final String GOOGLE = "https://www.google.com/search?q=";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can pause and resume the same activity; only launch sets it.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    /**
     * The launcher class is looked up from the package manager rather than named directly, so the
     * cast to MainActivity throws if the manifest launches some other activity; setup() takes the
     * activity through create, start and resume before the tests act on it.
     */
    private MainActivity launch() throws Exception {
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, start).setup();
        activity = (MainActivity) controller.get();
        // Runs whatever startup posted to the main looper, so the first assertions see the
        // finished start state.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) activity.findViewById(id);
    }

    private String loaded() {
        // Reads the shadow's record of the most recent loadUrl call, not anything a real WebView
        // rendered.
        return shadowOf((WebView) view(R.id.web)).getLastLoadedUrl();
    }

    private void search(String text) {
        EditText url = view(R.id.url);
        url.setText(text);
        // Fires the keyboard's search action on the field directly, the same path the search key
        // takes, without showing a keyboard.
        url.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void menu(int id) {
        Toolbar toolbar = view(R.id.toolbar);
        // Invokes the item as a tap would, with no flags, then idles so the screen change has
        // happened before the caller checks it.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void pressBack() {
        // A full down and up pair is sent, as a hardware key would send, so a handler that reacts
        // to either event sees the press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private String toast() {
        // The toast may be shown from posted work, so the looper is idled before reading the
        // latest one.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent nextStarted() {
        // Each call takes the next intent from the shadow's queue, so calling it right after a
        // click returns the intent that click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks a chooser's title and returns the intent that it wraps. */
    private Intent chosen(Intent chooser, int title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The wrapped intent is the one the tests inspect; the chooser itself only carries the
        // title checked above.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private ListView list(int id) {
        ListView list = view(id);
        // Robolectric performs no layout, so the ListView builds no rows from its adapter until
        // this call.
        shadowOf(list).populateItems();
        return list;
    }

    private View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row with its own buttons
        // wired, separate from the rows the list holds.
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertVisible(boolean visible, View... views) {
        for (View v : views) {
            // Only VISIBLE or GONE can match; an INVISIBLE view fails both checks.
            assertEquals(visible ? View.VISIBLE : View.GONE, v.getVisibility());
        }
    }

    private View[] pageButtons() {
        // Buttons that act on the shown page; they are expected hidden at start and after home,
        // and visible once a search loads a page.
        return new View[] {view(R.id.buttonback), view(R.id.buttonhome),
                view(R.id.buttonpreferiti), view(R.id.buttonshare)};
    }

    /** Keeps every URL that the WebView is asked to load, in order. */
    @Implements(WebView.class)
    public static class LoadRecorder extends ShadowWebView {
        /**
         * Static, so it outlives a single test; the only test that reads it clears it before
         * launching.
         */
        static final List<String> loads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Each URL is recorded before delegating because the parent shadow keeps only the last
            // one, which would lose the order of loads.
            loads.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = LoadRecorder.class)
    public void startShowsToolbarMenuVersionAndBanner() throws Exception {
        LoadRecorder.loads.clear();
        launch();
        // The start page is loaded first and a javascript: URL second, so the page load is issued
        // before any script is run on it.
        assertEquals("https://www.google.com", LoadRecorder.loads.get(0));
        assertTrue(LoadRecorder.loads.get(1).startsWith("javascript:"));
        Toolbar toolbar = view(R.id.toolbar);
        assertEquals(app.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(app.getString(R.string.app_name), toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        assertEquals(4, menu.size());
        for (int id : new int[] {R.id.action_cronology, R.id.action_prefered,
                R.id.action_informations, R.id.action_exit}) {
            assertNotNull(menu.findItem(id));
        }
        assertVisible(true, view(R.id.cardWebView));
        assertVisible(false, pageButtons());
        assertEquals("1.0", ((TextView) view(R.id.versionevalore)).getText().toString());
        // With a network, a banner is added as the root layout's first child, ahead of the
        // toolbar.
        assertTrue(((LinearLayout) view(R.id.rootView)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void startWithoutNetworkShowsToastAndNoBanner() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Every known network is marked disconnected before launch, so the connectivity check at
        // startup finds none.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        launch();
        assertEquals(app.getString(R.string.nessunaconnessione), toast());
        // No banner is inserted, so the toolbar stays the root layout's first child.
        assertTrue(((LinearLayout) view(R.id.rootView)).getChildAt(0) instanceof Toolbar);
    }

    @Test
    public void searchLoadsEncodedQueryAndRecordsRawText() throws Exception {
        launch();
        search("a b&c");
        assertEquals(GOOGLE + "a%20b%26c", loaded());
        List<Cronologia> history = new DBController(app).getAllCronologia();
        assertEquals(1, history.size());
        // History keeps the text as typed, while the loaded URL carries the encoded form.
        assertEquals("a b&c", history.get(0).getNomeCronologia());

        search("");
        assertEquals(app.getString(R.string.urlvuota), toast());
        // An empty search shows a toast and adds no history row, so the count stays at 1.
        assertEquals(1, new DBController(app).getAllCronologia().size());
    }

    @Test
    public void backReloadsThePageShownBeforeTheLatestSearch() throws Exception {
        launch();
        search("a");
        pressBack();
        // With only one search there is no earlier page, so back ends the process; ShadowProcess
        // only records the kill, so the test carries on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        search("b");
        assertVisible(true, view(R.id.buttonback));
        view(R.id.buttonback).performClick();
        // After searching a and then b, the back button reloads a.
        assertEquals(GOOGLE + "a", loaded());

        search("c");
        pressBack();
        // The page shown before c was a, reloaded by the previous back, so hardware back loads a
        // again.
        assertEquals(GOOGLE + "a", loaded());
    }

    @Test
    public void pulisciEmptiesTheField() throws Exception {
        launch();
        EditText url = view(R.id.url);
        url.setText("testo");
        view(R.id.pulisci).performClick();
        assertEquals("", url.getText().toString());
    }

    @Test
    public void favouriteButtonStoresTheCurrentUrl() throws Exception {
        launch();
        search("x");
        view(R.id.buttonpreferiti).performClick();
        assertEquals(app.getString(R.string.preferitoaggiunto), toast());
        List<Preferito> favourites = new DBController(app).getAllPreferiti();
        assertEquals(1, favourites.size());
        // The stored link is the loaded, encoded URL rather than the text typed into the field.
        assertEquals(GOOGLE + "x", favourites.get(0).getLinkPreferito());
    }

    @Test
    public void shareButtonSharesTheCurrentUrl() throws Exception {
        launch();
        search("x");
        view(R.id.buttonshare).performClick();
        Intent send = chosen(nextStarted(), R.string.condividi_a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(GOOGLE + "x", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeShowsHistoryAndHidesThePage() throws Exception {
        launch();
        search("x");
        search("y");
        view(R.id.buttonhome).performClick();
        // After two searches, home clears the field and swaps the page for the history card.
        assertEquals("", ((EditText) view(R.id.url)).getText().toString());
        assertVisible(true, view(R.id.cardCronologia));
        assertVisible(false, view(R.id.cardWebView));
        assertVisible(false, pageButtons());
    }

    @Test
    public void historyScreenRereadsRowsAndDeletesOne() throws Exception {
        launch();
        search("uno");
        menu(R.id.action_cronology);
        assertVisible(true, view(R.id.cardCronologia));
        assertVisible(false, view(R.id.cardWebView));
        ListView list = list(R.id.listViewCronologia);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("uno", ((TextView) row.findViewById(R.id.nome)).getText().toString());

        // The delete button of a freshly built row removes that entry from the database, and the
        // re-populated list then shows no rows.
        row.findViewById(R.id.elimina_url).performClick();
        assertTrue(new DBController(app).getAllCronologia().isEmpty());
        assertEquals(0, list(R.id.listViewCronologia).getAdapter().getCount());
    }

    @Test
    public void favouritesScreenOpensSharesAndDeletesALink() throws Exception {
        launch();
        Preferito stored = new Preferito();
        stored.setLinkPreferito("https://example.com/");
        // The row is written straight to the database after launch, so opening the screen must
        // re-read the table for it to appear.
        new DBController(app).insertPreferito(stored);
        menu(R.id.action_prefered);
        assertVisible(true, view(R.id.cardPreferiti));
        ListView list = list(R.id.listViewPreferiti);
        View row = row(list, 0);
        assertEquals("https://example.com/", ((TextView) row.findViewById(R.id.nome)).getText().toString());

        row.findViewById(R.id.share_url).performClick();
        Intent send = chosen(nextStarted(), R.string.condividi_a);
        assertEquals("https://example.com/", send.getStringExtra(Intent.EXTRA_TEXT));

        // A tap on the row loads the link, shows the page card and records the raw URL as the
        // first history entry.
        list.performItemClick(row, 0, 0);
        assertEquals("https://example.com/", loaded());
        assertVisible(true, view(R.id.cardWebView));
        assertEquals("https://example.com/",
                new DBController(app).getAllCronologia().get(0).getNomeCronologia());

        // The row built before the item click still deletes the favourite, and the re-read list
        // becomes empty.
        row.findViewById(R.id.elimina_url).performClick();
        assertTrue(new DBController(app).getAllPreferiti().isEmpty());
        assertEquals(0, list(R.id.listViewPreferiti).getAdapter().getCount());
    }

    @Test
    public void informationScreenOpensLinksMailAndShares() throws Exception {
        launch();
        menu(R.id.action_informations);
        assertVisible(true, view(R.id.cardInformazioni));
        assertVisible(false, view(R.id.cardWebView));

        view(R.id.altreapplink).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(Constants.WEB), site.getData());

        view(R.id.email).performClick();
        Intent mail = chosen(nextStarted(), R.string.email_con);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Constants.EMAIL[0], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        view(R.id.condividi).performClick();
        Intent share = chosen(nextStarted(), R.string.condividi_a);
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.ti_raccomando) + Constants.pathplaystore,
                share.getStringExtra(Intent.EXTRA_TEXT));

        view(R.id.vota).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(Constants.pathplaystore), store.getData());
    }

    @Test
    public void informationLinksToastWhenNoAppCanOpenThem() throws Exception {
        launch();
        // From here on, starting an intent that no activity resolves throws, so each click below
        // must end in the error toast instead of a started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(R.id.action_informations);
        view(R.id.altreapplink).performClick();
        assertEquals(app.getString(R.string.sitoerrore), toast());
        view(R.id.email).performClick();
        assertEquals(app.getString(R.string.emailerrore), toast());
    }

    @Test
    public void exitEndsTheProcess() throws Exception {
        launch();
        // Confirms the process was not already killed, so the later check can only pass because of
        // the exit item.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        menu(R.id.action_exit);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void resumeReloadsBothListsFromTheDatabase() throws Exception {
        launch();
        DBController db = new DBController(app);
        Cronologia visited = new Cronologia();
        visited.setNomeCronologia("visitato");
        db.insertCronologia(visited);
        Preferito favourite = new Preferito();
        favourite.setLinkPreferito("https://example.com/");
        db.insertPreferito(favourite);

        // Rows were inserted behind the activity's back; the lists show them only if resume
        // re-reads both tables.
        controller.pause().resume();
        assertEquals(1, ((ListView) view(R.id.listViewCronologia)).getAdapter().getCount());
        assertEquals(1, ((ListView) view(R.id.listViewPreferiti)).getAdapter().getCount());
    }
}
