/*
 * A single shared Volley error listener that discards every error; fetchLinkInfo uses it, so a
 * failed link lookup leaves playback unchanged.
 */
package com.app.lotsapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PlayerKotlinErrorListener implements Response.ErrorListener {
   public static final PlayerKotlinErrorListener INSTANCE;

   // Errors of the link lookup are ignored
   public final void onErrorResponse(VolleyError error) {
   }

   static {
      INSTANCE = new PlayerKotlinErrorListener();
   }
}
