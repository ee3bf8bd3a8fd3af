/*
 * Home screen that fetches a month list as JSON, shows it with CustomAdapter, and on a tap fetches
 * and shows that month's episodes in the same ListView. Both requests go through
 * VolleyRequestLibrary and come back to onRespond, which tells them apart by request id ("200" for
 * months, "300" for episodes). The state field records which list is on screen (0 or 4), so
 * onBackPressed can return from episodes to months. Tapping an episode starts Player, and
 * playerStarted opens NowPlay. Banner and interstitial ads are shown only while Player.adClicked
 * is false.
 */
package com.privenia.dor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.privenia.dor.Analytics.AnalyticsApplication;
import com.privenia.dor.GcmUtility.GcmMain;
import com.privenia.dor.volleyLibrary.VolleyRequestLibrary;
import com.privenia.dor.volleyLibrary.VolleyRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements VolleyRequestListener, NavigationView.OnNavigationItemSelectedListener, PlayInterface {
    /**
     * Month adapter kept after the first response so a back press can restore the month list
     * without fetching it again.
     */
    private CustomAdapter mAdapter;
    /**
     * Month objects; a tapped position is looked up here to get its "month_id".
     */
    private JSONArray mArray;
    private InterstitialAd mInterstitialAd;
    /**
     * 0 while months are shown, 4 while episodes are shown; onBackPressed acts only on these two
     * values.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Ads stay off until the "time" stored when an ad was opened, also after a restart.
        Player.adClicked = getSharedPreferences("time", MODE_PRIVATE).getLong("time", 0) > System.currentTimeMillis();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner starts hidden and is revealed only on load, and only if no ad has
                // been opened within the stored window.
                if (!Player.adClicked) {

                    mAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                // Hides the banner at once and marks ads off for this run as well as for later
                // starts.
                Player.adClicked = true;
                mAdView.setVisibility(View.GONE);
                SharedPreferences pref = getSharedPreferences("time", MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                // The timestamp is 12 hours ahead.
                edit.putLong("time", System.currentTimeMillis() + 12 * 60 * 60 * 1000);
                // commit writes synchronously, so the time is stored before the ad takes over the
                // screen.
                edit.commit();


            }
        });
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading a new interstitial on close keeps one ready for the next isLoaded check.
                requestNewInterstitial();
            }
        });
        // The first interstitial loads here; show is attempted later only when isLoaded is true.
        requestNewInterstitial();

        new GcmMain(getContext());
        // mTracker must be set before sendScreenImageName runs on the next line, which uses it.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        sendScreenImageName();
        // The month list is the starting level.
        state = 0;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState draws the drawer indicator to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Request id "200" routes the reply to the month branch of onRespond.
        new VolleyRequestLibrary(this, "http://audioapp.example/dor_api/api/month", "200").execute(this);

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Closing the drawer consumes the back press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // Any back press the drawer does not consume may show the interstitial, at either list
        // level.
        if (mInterstitialAd.isLoaded() && !Player.adClicked) {
            mInterstitialAd.show();
        }

        // On the month list the back press takes the normal activity path.
        if (state == 0)
            super.onBackPressed();

        // On the episode list the month adapter saved in mAdapter goes back on screen and state
        // returns to 0.
        if (state == 4) {
            getSupportActionBar().setTitle("Select Month");
            state = 0;
            ListView listView = findViewById(R.id.months);
            listView.setAdapter(mAdapter);
            // The episode click handler is still attached, so the month handler has to be set
            // again; it matches the one set in onRespond.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        JSONObject temp = mArray.getJSONObject(position);
                        new VolleyRequestLibrary(MainActivity.this, "http://audioapp.example/dor_api/api/bhoot/" + temp.getString("month_id"), "300").execute(MainActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.np) {
            // Now Playing opens only after a track has been picked; otherwise a toast explains why
            // and the drawer stays open.
            if (Player.mPlayer == null) {
                Toast.makeText(this, "No media selected. Select a media first", Toast.LENGTH_LONG).show();
                return true;
            }
            Intent intent = new Intent(this, NowPlay.class);
            startActivity(intent);

        }
        if (id == R.id.fav) {
            Intent intent = new Intent(this, FavListActivity.class);
            startActivity(intent);
            // The interstitial is shown right after the new activity starts, and only when loaded
            // and ads are not turned off.
            if (mInterstitialAd.isLoaded() && !Player.adClicked) {
                mInterstitialAd.show();
            }

        }
        if (id == R.id.downloaded) {

            Intent i = new Intent(this, Downloaded.class);
            startActivity(i);
            if (mInterstitialAd.isLoaded() && !Player.adClicked) {
                mInterstitialAd.show();
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Every other selected item, including Now Playing, closes the drawer and counts as
        // handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRespond(String respond, String requestId) {
        // Any requestId other than "200" is handled as an episode list.
        if (requestId.equals("200")) {
            // A reply arriving hides both the loading view and the no-internet view, which a retry
            // may have left visible.
            findViewById(R.id.wait).setVisibility(View.GONE);
            findViewById(R.id.noint).setVisibility(View.GONE);
            try {

                JSONObject object = new JSONObject(respond);
                // The list sits under the key "0" of the reply object.
                mArray = object.getJSONArray("0");
                // Mode 0 makes each row show its "month" field.
                mAdapter = new CustomAdapter(this, R.layout.single_list_row, mArray, 0);
                ListView listView = findViewById(R.id.months);
                listView.setAdapter(mAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            JSONObject temp = mArray.getJSONObject(position);
                            // The month's "month_id" is appended to the episode path, and id "300"
                            // sends the reply to the else branch below.
                            new VolleyRequestLibrary(MainActivity.this, "http://audioapp.example/dor_api/api/bhoot/" + temp.getString("month_id"), "300").execute(MainActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            getSupportActionBar().setTitle("Select Episode");


            try {


                findViewById(R.id.wait).setVisibility(View.GONE);
                JSONObject object = new JSONObject(respond);
                // final so the click handler can read the episode list it was built with.
                final JSONArray datas = object.getJSONArray("0");
                // Set before the adapter swap so a later back press knows to restore the month
                // list.
                state = 4;

                // Passing 4 makes CustomAdapter show "week". The month adapter stays in mAdapter.
                CustomAdapter adapter = new CustomAdapter(this, R.layout.single_list_row, datas, 4);
                ListView listView = findViewById(R.id.months);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            JSONObject temp = datas.getJSONObject(position);
                            Player.trackName = temp.getString("week");
                            // The static track name is set before play, from the same "week" field
                            // the row shows.
                            Player.play(temp.getString("link"), MainActivity.this);
                            // The loading view stays up until playerStarted hides it.
                            findViewById(R.id.wait).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void retry(View v) {


        // Repeats the month request made in onCreate, with the same id "200".
        new VolleyRequestLibrary(this, "http://audioapp.example/dor_api/api/month", "200").execute(this);

    }

    public void mydownloads(View v) {
        Intent i = new Intent(this, Downloaded.class);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_now_play) {
            if (Player.mPlayer == null) {
                Toast.makeText(this, "No media selected. Select a media first", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(this, NowPlay.class);
                startActivity(i);
            }
        } else {
            // Items other than Now Playing go to the default handling, and its result is returned.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onError(VolleyError e) {
        findViewById(R.id.wait).setVisibility(View.GONE);
        // Any failed request, for months or for episodes, shows the no-internet view.
        findViewById(R.id.noint).setVisibility(View.VISIBLE);
    }

    @Override
    public void playerStarted() {
        // Hides the loading view shown when the episode was tapped.
        findViewById(R.id.wait).setVisibility(View.GONE);
        Intent i = new Intent(this, NowPlay.class);
        startActivity(i);
        if (mInterstitialAd.isLoaded() && !Player.adClicked) {
            mInterstitialAd.show();
        }
    }


    /**
     * Set in onCreate and used by sendScreenImageName.
     */
    private Tracker mTracker;

    @Override
    protected void onResume() {
        super.onResume();
        // The dispatch period is 15 seconds.
        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
        // Start and stop are reported in onStart and onStop so analytics can track when this
        // screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void sendScreenImageName() {
        // The screen name is set on the tracker first, so the screen view hit sent next carries
        // it.
        mTracker.setScreenName("ScreenMainActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
