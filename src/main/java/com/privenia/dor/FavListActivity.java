/*
 * Loads the saved favourites once, in onCreate, and uses that same array both to build the list
 * and to look up the tapped entry. A tap fills Player's track fields and starts playback. Player
 * then calls back through PlayInterface: getContext for its error toast, and playerStarted once
 * the media is prepared, which opens NowPlay.
 */
package com.privenia.dor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists the favourites that NowPlay keeps and plays the tapped one through Player. */
public class FavListActivity extends AppCompatActivity implements PlayInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        setSupportActionBar(findViewById(R.id.toolbar));
        try {
            // A missing key falls back to "[]", giving an empty list instead of an error. Because
            // the array is read only here, favourites added while this screen exists do not appear
            // until it is created again.
            final JSONArray favs = new JSONArray(getSharedPreferences("fav", MODE_PRIVATE).getString("fav", "[]"));
            ListView listView = findViewById(R.id.months);
            listView.setAdapter(new CustomAdapter(this, R.layout.single_list_row, favs, 110));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The click position indexes favs directly, so the list rows must follow
                        // the array's order.
                        JSONObject fav = favs.getJSONObject(position);
                        // Set before play because NowPlay shows Player.trackName when it opens.
                        Player.trackName = fav.getString("name");
                        // An entry that lacks any of the three keys throws JSONException, which is
                        // caught below, so tapping it plays nothing.
                        Player.play(fav.getString("link"), FavListActivity.this, fav.getBoolean("downloaded"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playerStarted() {
        Intent i = new Intent(this, NowPlay.class);
        startActivity(i);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
