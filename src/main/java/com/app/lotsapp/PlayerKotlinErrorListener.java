package com.app.lotsapp;

import com.a.a.p;
import com.a.a.u;

/**
 * Keeps no state, so one shared instance serves every link lookup.
 */
final class PlayerKotlinErrorListener implements p.a_2 {
   public static final PlayerKotlinErrorListener INSTANCE;

   // Errors of the link lookup are ignored
   public final void a(u error) {
   }

   static {
      PlayerKotlinErrorListener listener = new PlayerKotlinErrorListener();
      INSTANCE = listener;
   }
}
