/*
 * Keeps a single MediaPlayer and the current track's fields as statics shared by every screen.
 * play releases any earlier player, records link and downloaded, and sets the source. It then
 * prepares asynchronously; when preparation completes, it starts playback and notifies the caller.
 */
package com.privenia.dor;

import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.IOException;

/** The one MediaPlayer of the app; mPlayer stays null until something is played. */
public class Player {
    public static MediaPlayer mPlayer;
    public static String trackName;
    public static String link;
    public static boolean downloaded;
    public static boolean adClicked;

    public static void play(String link, PlayInterface caller) {
        // This form treats the link as a stream, recording downloaded as false.
        play(link, caller, false);
    }

    // downloaded is true for a file in DorCollection, false for a streamed link.
    public static void play(String link, final PlayInterface caller, boolean downloaded) {
        if (mPlayer != null) {
            // The old player is released before it is replaced, so only one holds media resources.
            mPlayer.release();
        }
        // These are set before setDataSource, so after a failure they describe the failed track
        // while mPlayer is null.
        Player.link = link;
        Player.downloaded = downloaded;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(link);
        } catch (IOException e) {
            mPlayer = null;
            Toast.makeText(caller.getContext(), "Cannot play this media", Toast.LENGTH_LONG).show();
            return;
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                caller.playerStarted();
            }
        });
        // Returns at once; playerStarted runs later from onPrepared, and not at all if preparation
        // fails.
        mPlayer.prepareAsync();
    }
}
