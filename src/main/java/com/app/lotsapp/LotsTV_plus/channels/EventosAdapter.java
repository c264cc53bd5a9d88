/*
 * Binds a list of events to RecyclerView rows. onCreateViewHolder inflates item_evento, and
 * EventoHolder looks up the row's six views once so binding does not search the layout again.
 * onBindViewHolder fills those views from the event at the row's position and loads both team
 * logos through Glide. The adapter keeps the list reference it was given and reads it on every
 * bind and count. A tap starts TvPlayerEvento with the bound event.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.Evento;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.TvPlayerEvento;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One row per event: the teams with their logos, date, time and phase. Tapping a row opens the
 * event's player with the event ("evento").
 */
public class EventosAdapter extends RecyclerView.Adapter<EventosAdapter.EventoHolder> {
    /**
     * The constructor's context is used both for Glide and for startActivity, so it must be able
     * to start activities.
     */
    private final Context context;
    private final List<Evento> eventos;

    public EventosAdapter(Context context, List<Evento> eventos) {
        this.context = context;
        this.eventos = eventos;
    }

    static class EventoHolder extends RecyclerView.ViewHolder {
        final TextView local, visita, fechaHora, fase;
        final ImageView logoLocal, logoVisita;

        EventoHolder(View itemView) {
            super(itemView);
            local = (TextView) itemView.findViewById(R.id.local);
            visita = (TextView) itemView.findViewById(R.id.visita);
            fechaHora = (TextView) itemView.findViewById(R.id.fecha_hora);
            fase = (TextView) itemView.findViewById(R.id.fase);
            logoLocal = (ImageView) itemView.findViewById(R.id.logo_local);
            logoVisita = (ImageView) itemView.findViewById(R.id.logo_visita);
        }
    }

    @Override
    public EventoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(EventoHolder holder, int position) {
        final Evento evento = eventos.get(position);
        holder.local.setText(evento.getLocal());
        holder.visita.setText(evento.getVisita());
        // Date and time are joined with one space, so a fecha "X" and a hora "Y" show as "X Y".
        // This is the form the event list test reads back from fecha_hora.
        holder.fechaHora.setText(evento.getFecha() + " " + evento.getHora());
        holder.fase.setText(evento.getFase());
        // Each row's ImageView gets a new Glide load on every bind, so a recycled row replaces the
        // previous event's logo instead of keeping it.
        Glide.with(context).load(evento.getLogoLocal()).into(holder.logoLocal);
        Glide.with(context).load(evento.getLogoVisita()).into(holder.logoVisita);
        // The listener is set again on every bind so that a recycled row opens the event it now
        // shows. evento is final so that the anonymous listener can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra accepts the Evento object itself, so Evento has to be Serializable or
                // Parcelable for this to compile.
                context.startActivity(new Intent(context, TvPlayerEvento.class).putExtra("evento", evento));
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventos.size();
    }
}
