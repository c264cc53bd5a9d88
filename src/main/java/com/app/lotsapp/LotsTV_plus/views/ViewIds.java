package com.app.lotsapp.LotsTV_plus.views;

import com.app.lotsapp.LotsTV_plus.R;

/**
 * The ids of the player screen's views (layout activity_player_kotlin).
 */
public final class ViewIds {
    public static final int textCarga = R.id.textCarga;
    public static final int pb = R.id.pb;
    public static final int wv = R.id.wv;
    public static final int btnCambiarCanal = R.id.btnCambiarCanal;
    public static final int video_view = R.id.video_view;
}
