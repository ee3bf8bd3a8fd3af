/*
 * Robolectric tests that drive the app end to end. A local ApiServer, started once over a media
 * folder, is set as the JVM's HTTP proxy, so the app's requests to its API host are answered from
 * that folder. Each test launches activities and waits by polling while idling the main looper. It
 * then checks list rows, titles, started intents, toasts, preferences and the log lines written by
 * the Ads and Analytics stubs. Player's statics outlive activities, so they are reset before each
 * test.
 */
package com.privenia.dor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import dorapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Month rows in display order: the server sorts folder names, so "February" comes before
     * "January".
     */
    static final List<String> MONTHS = Arrays.asList("February", "January");
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the "media" system property can point to
        // another folder.
        server = ApiServer.start(new File(System.getProperty("media", "src/test/resources/media")), 0);
        // Because the server is the proxy, the app's absolute URLs reach it, and it matches
        // requests only on their path.
        useProxyPort(server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static void useProxyPort(int port) {
        // These JVM-wide properties apply to every connection opened afterwards, so a test that
        // changes the port must set it back.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    // The host's part: media info for each source that MediaPlayer is given.
    @Before
    public void host() {
        // Without this, a player left over from an earlier test would make the isPlaying waits
        // pass before anything is played.
        Player.mPlayer = null;
        // Every source gets a duration of 1000 ms and no preparation delay, so prepareAsync
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 polls 10 ms apart, about 5 s in all; each pass idles the main looper, so
        // posted network replies and prepared callbacks are delivered.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false once the polls run out.
        assertTrue(condition.call());
    }

    static MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, using the same intent a launcher would send.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Returns once the wait view is gone; the offline test shows this also happens when
        // loading fails.
        waitFor(() -> activity.findViewById(R.id.wait).getVisibility() == View.GONE);
        return activity;
    }

    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.months);
        List<String> rows = new ArrayList<>();
        // A null adapter, meaning no data yet, gives an empty list; each row is built through
        // getView and read as a TextView.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /**
     * Calls the list's item click listener with no view and with the position as the id.
     */
    static void tap(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.months)).performItemClick(null, position, position);
    }

    static String title(MainActivity activity) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    static Intent nowPlayStarted(Activity activity) throws Exception {
        // NowPlay is started only after the media is prepared and playing, so the test waits for
        // that before taking the intent.
        waitFor(() -> Player.mPlayer.isPlaying());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NowPlay.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static NowPlay playFirstEpisode() throws Exception {
        MainActivity activity = launch();
        // Row 1 is January, whose folder holds Episode 1.mp3 and Episode 2.mp3.
        tap(activity, 1);
        waitFor(() -> title(activity).equals("Select Episode"));
        tap(activity, 0);
        // Robolectric only records startActivity, so NowPlay is built by hand from the captured
        // intent.
        return Robolectric.buildActivity(NowPlay.class, nowPlayStarted(activity)).setup().get();
    }

    static List<String> logs(String tag) {
        // ShadowLog collects Log calls; the stubs write under the "Ads" and "Analytics" tags.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchListsMonths() throws Exception {
        assertEquals(MONTHS, rows(launch()));
    }

    @Test
    public void monthListsEpisodesAndBackReturnsThenFinishes() throws Exception {
        MainActivity activity = launch();
        tap(activity, 1);
        waitFor(() -> title(activity).equals("Select Episode"));
        assertEquals(Arrays.asList("Episode 1.mp3", "Episode 2.mp3"), rows(activity));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back must only close the drawer and leave the episode list in
        // place.
        activity.onBackPressed();
        assertEquals("Select Episode", title(activity));
        drawer.closeDrawer(Gravity.START, false);
        // With the drawer closed, back leaves the episode list for the month list instead of
        // finishing.
        activity.onBackPressed();
        assertEquals("Select Month", title(activity));
        assertEquals(MONTHS, rows(activity));
        // Row 0 is February, whose only episode is Episode 3.mp3.
        tap(activity, 0);
        waitFor(() -> rows(activity).equals(Arrays.asList("Episode 3.mp3")));
        activity.onBackPressed();
        // The first back returns from episodes to months; only back on the month list finishes the
        // activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineOffersRetryAndDownloads() throws Exception {
        // Points the proxy at port 1, so requests fail and launch shows the no-internet view.
        useProxyPort(1);
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noint).getVisibility());
        // The real port is restored before retrying, so the next fetch succeeds.
        useProxyPort(server.getAddress().getPort());
        activity.findViewById(R.id.retry).performClick();
        waitFor(() -> rows(activity).equals(MONTHS));
        activity.findViewById(R.id.mydownloads).performClick();
        assertEquals(Downloaded.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void episodeStreamsAndNowPlayPausesAndPlays() throws Exception {
        NowPlay now = playFirstEpisode();
        // The source is the absolute link the server put in the episode list, with the space
        // escaped as %20.
        assertEquals(DataSource.toDataSource("http://audioapp.example/dor_api/media/January/Episode%201.mp3"),
                shadowOf(Player.mPlayer).getDataSource());
        assertEquals("Episode 1.mp3", ((TextView) now.findViewById(R.id.text)).getText().toString());
        Button play = now.findViewById(R.id.play);
        // The first click pauses the playing track, so the label becomes "Play"; the second click
        // resumes playback.
        play.performClick();
        assertEquals("Play", play.getText().toString());
        play.performClick();
        assertTrue(Player.mPlayer.isPlaying());
    }

    @Test
    public void favouriteIsListedAndPlays() throws Exception {
        // The favourite is stored in "fav" preferences, which persist into the next MainActivity
        // launch within this test.
        playFirstEpisode().findViewById(R.id.add_fav).performClick();
        MainActivity main = launch();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.fav));
        // FavListActivity is built from the intent that the navigation item started.
        FavListActivity favs = Robolectric.buildActivity(FavListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("Episode 1.mp3"), rows(favs));
        tap(favs, 0);
        nowPlayStarted(favs);
    }

    @Test
    public void downloadIsListedAndPlaysTheFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DorCollection");
        // A plain file named DorCollection in place of the folder must give Downloaded no rows;
        // deleting it afterwards lets the download create the real folder.
        dir.createNewFile();
        assertTrue(rows(Robolectric.buildActivity(Downloaded.class).setup().get()).isEmpty());
        dir.delete();
        playFirstEpisode().findViewById(R.id.download).performClick();
        File file = new File(dir, "Episode 1.mp3");
        // The copy runs on its own thread; a length of 9 bytes, the size of the served file, marks
        // a complete download.
        waitFor(() -> file.length() == "episode 1".length());
        Downloaded downloaded = Robolectric.buildActivity(Downloaded.class).setup().get();
        assertEquals(Arrays.asList("Episode 1.mp3"), rows(downloaded));
        tap(downloaded, 0);
        NowPlay now = Robolectric.buildActivity(NowPlay.class, nowPlayStarted(downloaded)).setup().get();
        // Playing from Downloaded passes the file path, and NowPlay hides the download button
        // because downloaded is true.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(Player.mPlayer).getDataSource());
        assertEquals(View.GONE, now.findViewById(R.id.download).getVisibility());
        ViewGroup toolbar = downloaded.findViewById(R.id.toolbar);
        // Clicks every toolbar child, which includes the navigation button, and then expects
        // Downloaded to be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).performClick();
        }
        assertTrue(downloaded.isFinishing());
    }

    @Test
    public void nowPlayingWithNothingPlayedShowsToast() throws Exception {
        MainActivity activity = launch();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.np));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_now_play));
        // With nothing played, both the navigation item and the menu action show the no-media
        // toast, giving two toasts and no started activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No media selected. Select a media first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adsShowUntilTheBannerIsOpenedAlsoAfterRestart() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        // Back on the month list shows the loaded interstitial, which the stub opens and closes at
        // once; the ad is then loaded again.
        List<String> ads = Arrays.asList("interstitial loaded", "interstitial shown", "interstitial loaded");
        assertEquals(ads, logs("Ads"));
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // The saved time must lie more than 11 h (39,600,000 ms) in the future once the banner has
        // been opened.
        assertTrue(activity.getSharedPreferences("time", Context.MODE_PRIVATE).getLong("time", 0) > System.currentTimeMillis() + 11 * 3600000);
        activity.onBackPressed();
        // After the banner is opened, back shows no further interstitial, so the log is unchanged.
        assertEquals(ads, logs("Ads"));
        // Clearing the static flag imitates a restart, so on the next launch the banner must be
        // hidden through the saved "time" preference.
        Player.adClicked = false;
        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void screenHitAndActivityStartStopReachAnalytics() {
        // Runs the lifecycle up to stop, so both the start and the stop reports reach the stub's
        // log.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        List<String> logs = logs("Analytics");
        assertTrue(logs.containsAll(Arrays.asList("start MainActivity", "stop MainActivity")));
        // The stub Tracker logs "hit" followed by the screen name, which is ScreenMainActivity
        // here.
        assertTrue(logs.stream().anyMatch(log -> log.startsWith("hit ScreenMainActivity")));
    }

    @Test
    public void deviceRegistersOnce() throws Exception {
        SharedPreferences pref = launch().getSharedPreferences("gcm", Context.MODE_PRIVATE);
        // Registration runs on a background thread, so the test waits for the id to be committed.
        waitFor(() -> pref.getString("regId", null) != null);
        String regId = pref.getString("regId", null);
        launch();
        // Gives any second registration thread time to run; the stub returns a new id on each
        // call, so an unchanged regId shows that none ran.
        Thread.sleep(200);
        assertEquals(regId, pref.getString("regId", null));
    }
}
