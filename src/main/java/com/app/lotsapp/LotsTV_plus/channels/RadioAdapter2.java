/*
 * Lists radio stations as RecyclerView rows that show only the station name. updateChannels swaps
 * the whole list and redraws every row. Tapping a row's card builds a PlayerKotlinActivity intent
 * with the station's link as "url" and passes it to ChapterAdapter.showAdThenLaunch instead of
 * starting it here.
 */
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
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.PlayerKotlinActivity;

import java.util.List;

/**
 * One row per radio station. Tapping one plays its stream ("url") in PlayerKotlinActivity after
 * the interstitial, as the channel cards do.
 */
public class RadioAdapter2 extends RecyclerView.Adapter<RadioAdapter2.RadioHolder> {
    private final Context context;
    /**
     * Not final, because updateChannels replaces it. getItemCount and onBindViewHolder always read
     * the current list.
     */
    private List<Channel> channels;

    public RadioAdapter2(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void updateChannels(List<Channel> channels) {
        this.channels = channels;
        // Without this call the RecyclerView would keep the old item count and rows until its next
        // layout pass.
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
        // The click listener goes on the CardView, not on itemView, and is set again on each bind
        // so a recycled card plays its current station.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerKotlinActivity.class);
                intent.putExtra("url", radio.getLink());
                // ChapterAdapter.showAdThenLaunch starts the intent, so adding flags or extras has
                // to happen before this call.
                ChapterAdapter.showAdThenLaunch(intent, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
