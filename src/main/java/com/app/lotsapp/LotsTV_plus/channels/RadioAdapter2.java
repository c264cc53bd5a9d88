package com.app.lotsapp.LotsTV_plus.channels;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.HomeActivity;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.PlayerKotlinActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * One row per radio station. Tapping one plays its stream ("url") in PlayerKotlinActivity after
 * the interstitial, as the channel cards do.
 */
public class RadioAdapter2 extends RecyclerView.Adapter<RadioAdapter2.RadioHolder> {
    private final Context context;
    private List<Channel> channels;
    InterstitialAd interstitialAd;
    Intent pendingIntent;

    public RadioAdapter2(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void updateChannels(List<Channel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    static class RadioHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CardView card;

        RadioHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.nombre_canal);
            card = (CardView) itemView.findViewById(R.id.card_radio);
        }
    }

    @Override
    public RadioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(RadioHolder holder, int position) {
        final Channel radio = channels.get(position);
        holder.name.setText(radio.getName());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingIntent = new Intent(context, PlayerKotlinActivity.class);
                pendingIntent.putExtra("url", radio.getLink());
                showInterstitialAd();
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Starts pendingIntent when the ad closes or on codes 1 and 3; code 2 and any other code only
     * alert, as does an unexpected ad unit.
     */
    private void showInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
            return;
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                context.startActivity(pendingIntent);
            }

            @Override
            public void onAdFailedToLoad(int code) {
                if (code == AdRequest.ERROR_CODE_NO_FILL || code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    context.startActivity(pendingIntent);
                } else if (code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                } else {
                    HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                }
            }
        });
    }
}
