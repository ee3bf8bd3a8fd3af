/*
 * Callbacks for VolleyRequestLibrary.execute; for each request, one of the two runs on the main
 * thread.
 */
package com.privenia.dor.volleyLibrary;

import com.android.volley.VolleyError;

/** Receives the body of a request with the id it was made with, or its error. */
public interface VolleyRequestListener {
    void onRespond(String respond, String requestId);

    void onError(VolleyError e);
}
