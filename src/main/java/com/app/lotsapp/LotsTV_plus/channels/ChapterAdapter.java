/*
 * Lists a series' chapters and plays a chosen one in one of three ways. Each row binds a chapter's
 * name and description, and tapping either one opens showOptionsDialog with that chapter, the tag
 * "SE" and the row position. The dialog buttons lead to playVideo (any video app), castToTv (the
 * Web Video Cast app) or playEpisode (PlayerKotlinActivity plus the URLs of the following
 * chapters). Each of these fetches the link off the UI thread and builds an intent.
 * showAdThenLaunch starts that intent only after the interstitial closes or fails in certain ways.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.Chapter;
import com.app.lotsapp.LotsTV_plus.DetallePelicula;
import com.app.lotsapp.LotsTV_plus.HomeActivity;
import com.app.lotsapp.LotsTV_plus.R;
import com.app.lotsapp.LotsTV_plus.tasks.ContentsTask;
import com.app.lotsapp.LotsTV_plus.tasks.ExtractUrlsTask;
import com.app.lotsapp.PlayerKotlinActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The context this adapter's rows open their dialogs on. The static helpers take theirs as an
     * argument.
     */
    private Context context;
    /**
     * Rows are looked up by position in this list. The click handlers cast it to ArrayList, so a
     * list of another type throws ClassCastException on a tap.
     */
    private List<Chapter> chapters;
    /**
     * This static field is shared by all calls: castToTv stores its fetched link here, and
     * playVideo only prints it.
     */
    private static String currentLink;
    /**
     * Every bind sets this to the row just bound. Because it is static, it holds the last chapter
     * bound by any instance.
     */
    private static Chapter currentChapter;

    public ChapterAdapter(Context c, List<Chapter> chapters) {
        context = c;
        this.chapters = chapters;
    }

    /**
     * Returns the URLs of the chapters from index to the end, in list order. With 5 chapters and
     * index 2, it holds the URLs of chapters 2, 3 and 4, and an index at or past the size gives an
     * empty list. playEpisode passes position + 1, so the list holds only the chapters after the
     * chosen one.
     */
    public static ArrayList<String> collectLinks(List<Chapter> chapters, int index) {
        ArrayList<String> followingChapters = new ArrayList<String>();
        for (int x = index; x < chapters.size(); x++) {
            followingChapters.add(chapters.get(x).getUrl());
        }
        return followingChapters;
    }

    /**
     * Starts the intent only after an interstitial: when the ad closes, or when loading fails with
     * no fill or an invalid request. A network error or any other error code shows an alert, and
     * the intent is never started. The listener is attached only when the unit id equals one of
     * two fixed values. Otherwise an alert is shown and nothing is ever launched, because no
     * listener exists to start the intent.
     */
    public static void showAdThenLaunch(final Intent intent, final Context context) {
        MobileAds.initialize(context, context.getString(R.string.banner_app__id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        // A new ad on every call. Its own listener shows it, whatever later calls create.
        final InterstitialAd interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        if(interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000")||interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The target activity starts only once the user has closed the ad.
                    context.startActivity(intent);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        // With no ad to show, the intent starts at once so that playback does not
                        // wait.
                        context.startActivity(intent);
                    } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        context.startActivity(intent);
                    } else {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });

        }else{
            HomeActivity.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }


    }

    /**
     * URLs containing "rapidvideo" go through ExtractUrlsTask and then extractUrl. Others go
     * through ContentsTask. The task fetches off the UI thread, and the rest runs on it with the
     * answer.
     */
    public static void playVideo(String url, final Context context) {
        // The branch is chosen once, so the callback handles the result the same way as the task
        // that was started.
        final boolean rapidvideo = url.contains("rapidvideo");
        (rapidvideo ? new ExtractUrlsTask() : new ContentsTask()).then(result -> {
            String extractedUrl = result;
            try {
                if (rapidvideo) {
                    // Results from rapidvideo URLs pass through DetallePelicula.extractUrl, while
                    // ContentsTask results are used unchanged.
                    extractedUrl = DetallePelicula.extractUrl(extractedUrl);
                } else {
                    // This prints the static currentLink, which only castToTv sets, not the result
                    // of this call.
                    System.out.println("el resultado es:" + currentLink);
                }
                // If extractedUrl is null here, isEmpty throws and the catch shows "Enlace no
                // disponible" instead of "intenta de nuevo".
                if (extractedUrl.isEmpty()) {
                    Toast.makeText(context, "intenta de nuevo", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndTypeAndNormalize(Uri.parse(extractedUrl), "video/*");
                    showAdThenLaunch(intent,context);
                }
            } catch (Exception err) {
                System.out.println("excepcion: " + err.getMessage());
                Toast.makeText(context, "Enlace no disponible", Toast.LENGTH_LONG).show();
            }
        }).execute(url, "");
    }

    /**
     * Sends a one-off GET to the server's linkcaido.php with type and id URL-encoded, so type "SE"
     * and id "12" give linkcaido.php?t=SE&id=12. It uses the static DetallePelicula.appContext
     * rather than a caller context, so that field must be non-null. Each call makes a new request
     * queue, and errors are dropped.
     */
    public static void reportBrokenLink(String type, String id) {
        RequestQueue rq = Volley.newRequestQueue(DetallePelicula.appContext);
        String url = DetallePelicula.appContext.getString(R.string.urlServer) + "linkcaido.php?t=" + Uri.encode(type) + "&id=" + Uri.encode(id);
        System.out.println("URL caida: " + url);
        StringRequest sr = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("reportada");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding the request sends it asynchronously, and the response is only logged.
        rq.add(sr);

    }
    /**
     * An empty or null result sends a broken-link report, but the intent is still built and passed
     * to the ad flow. The task fetches off the UI thread, and the rest runs on it with the answer.
     */
    public static void playEpisode(String url, final String tag, final String id, final Context context, final int index, final List<Chapter> chapters) {
        final boolean rapidvideo = url.contains("rapidvideo");
        (rapidvideo ? new ExtractUrlsTask() : new ContentsTask()).then(result -> {
            String extractedUrl = result;
            try {
                if (rapidvideo) {
                    if (extractedUrl == null || extractedUrl.isEmpty()) {
                        ChapterAdapter.reportBrokenLink(tag, id);
                    }
                    // This runs even after a report, so an empty rapidvideo result still goes
                    // through extractUrl.
                    extractedUrl = DetallePelicula.extractUrl(extractedUrl);

                } else {
                    if (extractedUrl == null ||  extractedUrl.isEmpty()) {
                        ChapterAdapter.reportBrokenLink(tag, id);
                    }
                }
                // The intent is built even when the result was empty, so the player can start with
                // an empty or null "url" extra.
                Intent intent = new Intent(context, PlayerKotlinActivity.class);
                intent.putExtra("url", extractedUrl);
                // An underscore is appended to the tag, so the row's "SE" arrives as "SE_".
                intent.putExtra("ta", tag + "_");
                intent.putExtra("da", String.valueOf(1));
                intent.putExtra("id", id);
                // An index of -1 sends no following chapters. Otherwise the chapters after index
                // become the "siguiente" list, so index 1 of 4 chapters gives chapters 2 and 3.
                if (index != -1) {
                    ArrayList<String> links = ChapterAdapter.collectLinks(chapters, index + 1);
                    intent.putStringArrayListExtra("siguiente", links);
                }
                showAdThenLaunch(intent,context);
            } catch (Exception err) {
                // Any exception raised before the ad flow, including one from extractUrl, ends
                // here, and nothing is launched.
                Toast.makeText(context, "video no disponible, intentaremos repararlo", Toast.LENGTH_LONG).show();
            }
        }).execute(url, "");

    }
    /**
     * Shows a dialog without a title that holds the chapter's name and description and four
     * buttons: close, other player, TV and phone. Each play button passes the same url to its
     * helper, and only the phone button also uses tag, id, index and chapters. Pressing a play
     * button does not close the dialog.
     */
    public static void showOptionsDialog(final String name, final String description, final String url,final String tag, final String id, final Context context, final int index,final ArrayList chapters) {
        final Dialog dialog = new Dialog(context) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent because setContentView later supplies the dialog's
        // container.
        View view = inflater.inflate(R.layout.opciones_capitulo, null);
        TextView nombre = (TextView) view.findViewById(R.id.nombre_capitulo);
        TextView descrip = (TextView) view.findViewById(R.id.sinopsis_capitulo);
        Button cerrar = (Button) view.findViewById(R.id.cerrar);
        Button rep_otro = (Button) view.findViewById(R.id.rep_otro);
        Button rep_tv = (Button) view.findViewById(R.id.rep_tv);
        Button rep_tlfn = (Button) view.findViewById(R.id.rep_telefono);

        nombre.setText(name);
        descrip.setText(description);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rep_otro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterAdapter.playVideo(url,context);
            }
        });
        rep_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterAdapter.castToTv(url,context);
            }
        });
        rep_tlfn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterAdapter.playEpisode(url, tag,  id,  context,  index, chapters);

            }
        });

        dialog.setContentView(view);

        // A transparent window background lets only the layout's own drawing show, not the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Needs the Web Video Cast app. When it is missing, an alert offers to install it, and the
     * method returns without fetching anything. Otherwise it fetches the link as playVideo does
     * and stores the result in the static currentLink. setPackage then makes sure only that app
     * can receive the video intent.
     */
    public static void castToTv(String url, final Context context) {
        if (!DetallePelicula.isPackageInstalled("com.instantbits.cast.webvideo", context)) {
            AlertDialog.Builder builder;
            // The Material alert theme exists only from Lollipop (API 21) on, so older devices get
            // the default builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(context);
            }
            builder.setTitle("Error")
                    .setMessage("Para proyectar al TV, debes instalar Web Video Cast")
                    .setPositiveButton("Instalar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The intent starts later, from the ad, so the web page is chosen here
                            // when no app store can open the market link.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                            if (intent.resolveActivity(context.getPackageManager()) == null) {
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo"));
                            }
                            // The store page also opens through the ad flow, so it waits for the
                            // interstitial just as playback does.
                            ChapterAdapter.showAdThenLaunch(intent,context);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            return;
        }
        // The task fetches off the UI thread, and the rest runs on it with the answer.
        final boolean rapidvideo = url.contains("rapidvideo");
        (rapidvideo ? new ExtractUrlsTask() : new ContentsTask()).then(result -> {
            try {
                currentLink = result;
                // Only rapidvideo results go through extractUrl, and others are used as fetched.
                if (rapidvideo) {
                    currentLink = DetallePelicula.extractUrl(currentLink);
                }
                // A null link throws here, and the catch shows the "Película no disponible" toast.
                if (currentLink.isEmpty()) {
                    Toast.makeText(context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
                    return;
                }

                Uri uri = Uri.parse(currentLink);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.instantbits.cast.webvideo");

                intent.setDataAndTypeAndNormalize(uri, "video/*");
                ChapterAdapter.showAdThenLaunch(intent,context);
            } catch (Exception err) {
                Toast.makeText(context, "Película no disponible, intentaremos repararla", Toast.LENGTH_LONG).show();
            }
        }).execute(url, "");

    }
    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Holds the chapter whose row was tapped last. The click handlers write it, and binding does
     * not.
     */
    Chapter selectedChapter;

    public ChapterHolder createHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_capitulo, parent, false);

        return new ChapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder(((ChapterHolder) holder), position);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The name and the description of each row open the same options dialog. The handlers read
     * chapters.get(position) at click time and always pass the fixed tag "SE".
     */
    public void bindHolder(final ChapterHolder holder, final int position) {
        currentChapter = null;
        currentChapter = chapters.get(position);
        holder.categoryText.setText(currentChapter.getName());
        holder.textView.setText(currentChapter.getDescription());
        holder.categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedChapter = chapters.get(position);
                // The position is passed as index, so playEpisode later sends only the chapters
                // after this one.
                showOptionsDialog(selectedChapter.getName(), selectedChapter.getDescription(), selectedChapter.getUrl(), "SE", selectedChapter.getId(), context, position, (ArrayList) chapters);
            }
        });
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedChapter = chapters.get(position);
                showOptionsDialog(selectedChapter.getName(), selectedChapter.getDescription(), selectedChapter.getUrl(), "SE", selectedChapter.getId(), context, position, (ArrayList) chapters);
            }
        });

    }

    public static class ChapterHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;
        private TextView textView;

        public ChapterHolder(View itemView) {
            super(itemView);
            // The ids are looked up once per holder: categoryText shows the chapter name and
            // textView its description.
            categoryText = (TextView) itemView.findViewById(R.id.category);
            textView = (TextView) itemView.findViewById(R.id.texto);
        }

    }

    /**
     * Delegates to createHolder so that onBindViewHolder's cast to ChapterHolder holds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
