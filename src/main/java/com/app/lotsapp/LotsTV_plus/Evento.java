/*
 * Serializable holder of server strings with no logic of its own; TvPlayerEvento receives one
 * under the "evento" extra. It reads idCanal to build its options request and urlRef for the event
 * page tab.
 */
package com.app.lotsapp.LotsTV_plus;

import java.io.Serializable;

/**
 * A scheduled sports event as the server lists it.
 */
public class Evento implements Serializable {
    private String local;
    private String logoLocal;
    private String visita;
    private String logoVisita;
    /**
     * fecha and hora are kept as the server's strings; nothing in this class parses them as a date
     * or time.
     */
    private String fecha;
    private String hora;
    private String id;
    private String fase;
    /**
     * Sent as the idch query parameter when TvPlayerEvento asks a mirror for this event's channel
     * options, so it must be set before that screen opens.
     */
    private String idCanal;
    /**
     * Passed to EventDetailFragment under the "url_ref" argument when the event's tabs are built.
     */
    private String urlRef;
    private String fondoDeporte;

    public String getLocal() { return local; }
    public void setLocal(String local) { this.local = local; }
    public String getLogoLocal() { return logoLocal; }
    public void setLogoLocal(String logoLocal) { this.logoLocal = logoLocal; }
    public String getVisita() { return visita; }
    public void setVisita(String visita) { this.visita = visita; }
    public String getLogoVisita() { return logoVisita; }
    public void setLogoVisita(String logoVisita) { this.logoVisita = logoVisita; }
    public String getFecha() { return fecha; }
    public void setFecha(String fecha) { this.fecha = fecha; }
    public String getHora() { return hora; }
    public void setHora(String hora) { this.hora = hora; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFase() { return fase; }
    public void setFase(String fase) { this.fase = fase; }
    public String getIdCanal() { return idCanal; }
    public void setIdCanal(String idCanal) { this.idCanal = idCanal; }
    public String getUrlRef() { return urlRef; }
    public void setUrlRef(String urlRef) { this.urlRef = urlRef; }
    public String getFondoDeporte() { return fondoDeporte; }
    public void setFondoDeporte(String fondoDeporte) { this.fondoDeporte = fondoDeporte; }
}
