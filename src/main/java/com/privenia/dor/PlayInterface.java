/*
 * Callback contract for Player: a Context for its error toast, and a signal sent once playback has
 * started.
 */
package com.privenia.dor;

import android.content.Context;

/** A screen that plays through Player, which calls playerStarted once the media plays. */
public interface PlayInterface {
    void playerStarted();

    Context getContext();
}
