/*
 * Screen for whatever Player currently holds. It reads Player's static fields and mPlayer
 * directly, so Player.play must have created mPlayer before this opens, or isPlaying throws. It
 * offers play/pause with a label that follows mPlayer, an action that appends the track to the
 * "fav" JSON list, and a download that copies the track's link into DorCollection on a background
 * thread.
 */
package com.privenia.dor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Plays and pauses Player's track, keeps it as a favourite, and downloads it into DorCollection. */
public class NowPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_play);
        ((TextView) findViewById(R.id.text)).setText(Player.trackName);
        // A downloaded track is already a local file, so the download button is hidden for it.
        findViewById(R.id.download).setVisibility(Player.downloaded ? View.GONE : View.VISIBLE);
        showState();
    }

    /**
     * No listener keeps the label in step, so every change of playing state must call this
     * afterwards.
     */
    private void showState() {
        ((Button) findViewById(R.id.play)).setText(Player.mPlayer.isPlaying() ? "Pause" : "Play");
    }

    public void playPause(View v) {
        if (Player.mPlayer.isPlaying()) {
            Player.mPlayer.pause();
        } else {
            Player.mPlayer.start();
        }
        showState();
    }

    // Favourites are a JSON array of {name, link, downloaded} that FavListActivity reads.
    public void addFav(View v) {
        SharedPreferences pref = getSharedPreferences("fav", MODE_PRIVATE);
        try {
            // This reads, appends to and rewrites the whole array. There is no duplicate check, so
            // adding the same track twice lists it twice.
            JSONArray favs = new JSONArray(pref.getString("fav", "[]"));
            favs.put(new JSONObject().put("name", Player.trackName).put("link", Player.link)
                    .put("downloaded", Player.downloaded));
            pref.edit().putString("fav", favs.toString()).commit();
            Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void download(View v) {
        final File dir = new File(Environment.getExternalStorageDirectory(), "DorCollection");
        // The track name is used as the file name, so two tracks with the same name overwrite one
        // another.
        final File file = new File(dir, Player.trackName);
        // The link is captured now because another play could change Player.link before the thread
        // runs.
        final String link = Player.link;
        Toast.makeText(this, "Downloading " + Player.trackName, Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the folder cannot be made, the FileOutputStream below throws and the catch
                // removes the file.
                dir.mkdirs();
                try (InputStream in = new URL(link).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // writes only the n bytes just read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // A failed copy deletes the partial file, so no truncated track is left in the
                    // folder.
                    file.delete();
                }
            }
        }).start();
    }
}
