/*
 * Shows a list of channels as rows with a name and an image, and tapping either one opens the
 * channel in PlayerKotlinActivity. RecyclerView calls onCreateViewHolder, which inflates
 * item_cambia_canal into a ChannelHolder, and then onBindViewHolder, which casts the holder back
 * and binds the channel at that position. On a tap, the channel id goes to
 * ChannelAdapter2.fetchChannelInfo, and that answer and the channel go to
 * ChannelAdapter2.parseLinks. The channel's links are then sent as the "links" extra. After the
 * player starts, the hosting activity finishes and loadInterstitial requests an ad held in a
 * static field that all instances share.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.lotsapp.LotsTV_plus.Channel;
import com.app.lotsapp.LotsTV_plus.HomeActivity;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.PlayerKotlinActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every adapter instance shares this field, and each loadInterstitial call replaces it. The
     * listener's onAdLoaded reads this field, so it checks whichever ad was created last.
     */
    static InterstitialAd interstitialAd;
    /**
     * Every bind overwrites this field, so it only holds the row bound most recently. The click
     * handlers therefore re-read channels.get(position) instead of using it.
     */
    private Channel currentChannel;
    private Context context;

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context=context;
        this.channels=channels;
    }

    /**
     * The row count comes from this list's size, and both binding and clicks look rows up in it by
     * position.
     */
    private List<Channel> channels;


    @Override
    public int getItemCount() {
        return channels.size();
    }

    public ChannelHolder createHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cambia_canal, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder(((ChannelHolder) holder), position);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindHolder(ChannelHolder holder, final int position) {

        currentChannel =channels.get(position);
        holder.nameView.setText(currentChannel.getName());
        loadImage(currentChannel.getImage(),holder);
        // The name and the image get identical handlers, so a tap on either one opens the channel.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Channel c = channels.get(position);
                    String result = ChannelAdapter2.fetchChannelInfo(context, c.getId());
                    System.out.println("links: " + result);
                    ChannelAdapter2.parseLinks(result, c,context);
                    // The links are read from the channel only after parseLinks has been given it,
                    // so this step must follow that call.
                    Intent redirect = new Intent(view.getContext(), PlayerKotlinActivity.class);
                    redirect.putStringArrayListExtra("links", c.getLinks());
                    view.getContext().startActivity(redirect);
                    ((Activity) context).finish();
                    loadInterstitial(context);
                } catch (Exception err) {
                    // Any failure (fetch, parse, cast, start) is logged and told to the user.
                    err.printStackTrace();
                    Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Channel c = channels.get(position);
                    String result = ChannelAdapter2.fetchChannelInfo(context, c.getId());
                    System.out.println("links: " + result);
                    ChannelAdapter2.parseLinks(result, c, context);
                    Intent redirect = new Intent(view.getContext(), PlayerKotlinActivity.class);
                    redirect.putStringArrayListExtra("links", c.getLinks());
                    view.getContext().startActivity(redirect);
                    ((Activity) context).finish();
                    loadInterstitial(context);
                } catch (Exception err) {
                    err.printStackTrace();
                    Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Glide first shows a half-size thumbnail and then cross-fades to the full image. It caches
     * both the source and the resized result on disk, so rows scrolled back into view load from
     * the cache.
     */
    public void loadImage(String url,ChannelHolder holder){
        System.out.println("la imagen es: " + url);
        Glide.with(context).load(url).thumbnail(0.5f).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;

        /**
         * The views are looked up once per holder, so rebinding only sets the text and the image.
         */
        public ChannelHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nombre_canal);
            imageView=(ImageView) itemView.findViewById(R.id.img_canal);
        }

    }

    /**
     * Initializes Mobile Ads, puts a new InterstitialAd into the static field and starts loading
     * it. The listener, which shows the ad once it loads, is attached only when the unit id read
     * from resources equals one of two fixed values. For any other value an alert is shown and the
     * ad is never displayed. No intent waits on this ad, unlike in
     * ChapterAdapter.showAdThenLaunch.
     */
    public static void loadInterstitial(final Context context) {
        MobileAds.initialize(context, context.getString(R.string.banner_app__id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        if(interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000")||interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // A network error shows an alert about ad blockers. The no-fill and
                    // invalid-request errors pass silently, and any other code shows an alert
                    // about Play Services.
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        // ignored
                    } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        // ignored
                    } else {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    // This isLoaded check reads the static field, so it looks at the newest ad,
                    // not necessarily the one that fired this callback.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });

        }else {
            HomeActivity.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }

    }

    /**
     * RecyclerView calls this method, and it delegates to createHolder so that onBindViewHolder's
     * cast to ChannelHolder holds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
