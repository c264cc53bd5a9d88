/*
 * Shows movie posters in a grid and, on a tap, opens the movie's detail screen after an
 * interstitial ad. The tap builds an intent carrying the movie, the whole list and the tapped
 * index, and stores it in the intent field. showInterstitialAd then starts that intent when the ad
 * closes, or when loading fails with no fill or an invalid request. This is the same ad gate as
 * the channel adapter, without the loading bar handling.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.lotsapp.LotsTV_plus.DetallePelicula;
import com.app.lotsapp.LotsTV_plus.HomeActivity;
import com.app.lotsapp.LotsTV_plus.Movie;
import com.app.lotsapp.LotsTV_plus.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter {
    /**
     * Public and passed whole to the detail screen. After updateMovies it is always an ArrayList.
     */
    public List<Movie> movies;
    private Context context;
    /**
     * Set by each tap before the ad flow starts, and read later by the ad listener.
     */
    Intent intent;
    InterstitialAd interstitialAd;

    public MovieAdapter(Context context, List<Movie> movies) {
        this.movies = movies;
        this.context = context;
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView posterImage;
        CardView cardView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.img_ps);
            cardView = (CardView) itemView.findViewById(R.id.card_ps);
        }
    }

    /**
     * The listener returns false from both callbacks, so Glide still sets the image or the error
     * state itself. thumbnail(0.5f) shows a half-size version first, and crossFade blends it into
     * the full poster.
     */
    private void loadPoster(String url, MovieViewHolder holder) {
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        return false;
                    }
                })
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.posterImage);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Inflates item_ps without attaching it, because the RecyclerView attaches each holder's view
     * itself.
     */
    public MovieViewHolder inflateMovieHolder(ViewGroup parent, int viewType) {
        View movieView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ps, parent, false);
        return new MovieViewHolder(movieView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMovie((MovieViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Loads the poster and captures position for the click handler. updateMovies redraws every
     * card, so the captured positions are refreshed after a replacement.
     */
    public void bindMovie(final MovieViewHolder holder, final int position) {
        loadPoster(movies.get(position).getImage(), holder);
        holder.cardView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Movie movie;
                movie = movies.get(position);
                try {
                    intent = new Intent(context, DetallePelicula.class);
                    intent.putExtra("imgIMDB", movie.getImdbImage());
                    intent.putExtra("pma", movie);
                    // The cast is needed for the Serializable overload of putExtra. If the list
                    // given to the constructor is not Serializable, it throws ClassCastException,
                    // which the catch turns into the toast.
                    intent.putExtra("all", (Serializable) movies);
                    // The detail screen receives the index of the tapped movie in the list passed
                    // as "all".
                    intent.putExtra("i", position);
                    showInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Película no disponible", Toast.LENGTH_LONG).show();

                }

            }
        });
    }

    /**
     * Copies the elements into a new ArrayList, which also makes the "all" extra serializable from
     * then on.
     */
    public void updateMovies(List<Movie> newMovies) {
        movies = new ArrayList<>();
        movies.addAll(newMovies);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateMovieHolder(parent, viewType);
    }

    /**
     * Loads a new interstitial on each tap and shows it once it has loaded. The detail intent
     * starts when the ad closes, or without an ad on no fill or an invalid request. For a network
     * error or any other code, only an alert is shown and the detail screen does not open.
     */
    public void showInterstitialAd() {
        MobileAds.initialize(context, this.context.getString(R.string.banner_app__id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(this.context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        // Any ad unit other than the expected ones means a modified build
        if (interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) interstitialAd.show();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Starts the intent from the most recent tap, so two quick taps open only the
                    // second movie.
                    context.startActivity(intent);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        context.startActivity(intent);
                    } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");

                    }
                }
            });
        } else {
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }


    }
}
