/*
 * Sends one GET for url on a new Volley queue created by each execute call. The listener receives
 * either the body together with requestId, or the error. Both callbacks stop the queue before
 * calling the listener, so each queue serves exactly one request.
 */
package com.privenia.dor.volleyLibrary;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/** A GET through Volley whose answer reaches the listener on the main thread. */
public class VolleyRequestLibrary {
    private final Context context;
    private final String url;
    private final String requestId;

    public VolleyRequestLibrary(Context context, String url, String requestId) {
        this.context = context;
        this.url = url;
        this.requestId = requestId;
    }

    public void execute(final VolleyRequestListener listener) {
        // This queue is not shared: every execute creates its own and stops it after the single
        // reply.
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                // requestId lets one listener tell apart the replies to several requests.
                listener.onRespond(response, requestId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                listener.onError(error);
            }
        }));
    }
}
