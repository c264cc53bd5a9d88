/*
 * Runs the main menu: a fullscreen layout, privacy-policy acceptance, an update check, push-token
 * registration, and an interstitial ad in front of each section. onCreate requests an interstitial
 * and sends a one-time home-screen shortcut. It then checks the policy and asks for storage
 * permission; the answer decides whether the update check runs or the activity finishes. Each
 * section button stores its target in nextIntent, and launchNextActivity starts it from the ad
 * listener once the ad closes or cannot be filled. showAlert is static and is also used by
 * EventosActivity.
 */
package com.app.lotsapp.LotsTV_plus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_plus.channels.ChannelAdapter2;
import com.app.lotsapp.LotsTV_plus.util.UpdateChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class HomeActivity extends AppCompatActivity {

    Button unirmeButton;
    /**
     * Set to this activity in onCreate. Used by callbacks that cannot reach the outer instance
     * through "this".
     */
    Context context;
    boolean policyChecked = false;
    UpdateChecker updateChecker;
    ProgressDialog progressDialog;
    ProgressBar loadingBar;
    InterstitialAd interstitialAd;
    /**
     * Target of the pending section launch. Each lanzar* method sets it and the ad listener in
     * launchNextActivity reads it later, so a second tap before the ad closes replaces the target.
     */
    Intent nextIntent;
    Dialog joinDialog;
    private boolean tokenSent;
    /**
     * Passed to UpdateChecker.checkVersion. It hides the progress dialog and, if a newer version
     * exists, asks the user to update. "NO" finishes the activity. "Yes" shows the progress dialog
     * again and starts the download with a null argument.
     */
    private Runnable updateCheckRunnable  = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            if(updateChecker.isUpdateAvailable()) {
                String message = "\nVersión actual: ";
                message+=updateChecker.getCurrentVersion();
                message+="\nNueva versión: ";
                message+=updateChecker.getNewVersion();
                message+="\n"+updateChecker.getDescription();
                message+="\n¿Desea hacer la actualización ahora? Tenga en cuenta que si no lo hace, la app no funcionará";
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Nueva versión disponible");
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setMessage(message);
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });


                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                              progressDialog.show();
                            updateChecker.downloadUpdate(null);
                    }
                });



                alertDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    };

    SharedPreferences preferences;

    /**
     * Builds and shows a one-button alert, using the Material alert theme on API 21 and above and
     * the default theme below it. The button's listener is empty, so pressing it only dismisses
     * the dialog.
     */
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Shows the privacy policy as a non-cancelable dialog, so back or an outside tap cannot close
     * it. Accepting stores the choice and declining finishes the activity. onCreate's handler
     * shows it only when isPolicyAccepted returns false.
     */
    private void showPolicyDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Política de Privacidad");
        String message = "La presente Política de Privacidad establece los términos en que MediaHub usa " +
                "y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. " +
                "Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los " +
                "campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo " +
                "se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad " +
                "puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar " +
                "continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n\n" +
        "1. Información que es recogida\n\n" +
        "Nuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como " +
         " su dirección de correo electrónico.\n\n" +
        "2. Uso de la información recogida\n\n" +
        "Nuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente " +
                "para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios." +
                "  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes," +
                " nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda " +
                "brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione " +
                "y podrán ser cancelados en cualquier momento.\n\n" +
        "MediaHub está altamente comprometido para cumplir con el compromiso de mantener su información " +
                "segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos " +
                "que no exista ningún acceso no autorizado.\n\n" +
        "3. Herramientas de Terceros\n\n" +
        "Esta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos " +
                "responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas " +
                "están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que " +
                "usted está de acuerdo con estas.\n\n" +
                "4. Control de su información personal\n\n" +
        "MediaHub no venderá, cederá ni distribuirá la información personal que es recopilada " +
                "sin su consentimiento.\n\n" +
        "MediaHub Se reserva el derecho de cambiar los términos de la presente Política de " +
                "Privacidad en cualquier momento.";

        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                savePolicyAccepted();
            }
        });

        alertDialog.setNegativeButton("Declinar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                rejectPolicy();
            }
        });

        alertDialog.show();
    }
    /**
     * Shows a progress dialog that cannot be cancelled while UpdateChecker checks the version;
     * updateCheckRunnable dismisses it. It runs only after storage permission is granted.
     */
    private void checkForUpdate(){
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Verificando versión");
        updateChecker.checkVersion(updateCheckRunnable);
    }

    /**
     * Requests an interstitial at startup and shows it as soon as it loads, after the same
     * ad-unit-id check as launchNextActivity. Closing this ad starts nothing.
     */
    public void loadInterstitialAd(final Context context) {


        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        // Refuse to go on if the ad unit id is neither the app's own nor the test one
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");

        } else {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int codeError) {
                    if (codeError == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (codeError == AdRequest.ERROR_CODE_NO_FILL || codeError == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        return;
                    } else {
                        showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }

    }

    /**
     * Creates a new RequestQueue on every call and stops it once its request is answered. The
     * response body is opened as a URI. On failure nothing opens and the user sees nothing.
     */
    public void openUrl(String url){
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest urlRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                // The response body is the address to open
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                startActivity(browserIntent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        queue.add(urlRequest);
    }
    /**
     * Stores "si" under POLITICA in the default preferences. commit writes synchronously, so
     * isPolicyAccepted sees the value at once.
     */
    public void savePolicyAccepted(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("POLITICA", "si");
        editor.commit();
    }

    public void rejectPolicy(){

        finish();
    }

    /**
     * Like the other lanzar* handlers, it is an onClick target that shows the loading bar, records
     * the section in nextIntent and hands over to launchNextActivity.
     */
    public void lanzarPeliculas(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, NavigationPeliculasActivity.class);
        launchNextActivity();
    }

    public void lanzarRadio(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, RadioActivity.class);
        launchNextActivity();
    }

    public void lanzarSeries(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, SeriesActivity.class);
        launchNextActivity();
    }

    public void lanzarTv(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, NavigationDrawerActivity.class);
        launchNextActivity();
    }

    /**
     * True only when the stored POLITICA value is exactly "si"; a missing key reads as "no".
     * onCreate calls it from a worker thread.
     */
    public boolean isPolicyAccepted() {
        if (preferences.getString("POLITICA", "no").equals("si")) {
            return true;
        }
        return false;
    }

    /**
     * Requests a fresh interstitial for every launch and starts nextIntent when the ad is closed.
     * It also starts nextIntent at once on no-fill or an invalid request. A network error hides
     * the loading bar and shows the ad-blocker alert without starting the section. Other error
     * codes show the Play services alert and leave the loading bar visible.
     */
    public void launchNextActivity() {
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);
        // Refuse to go on if the ad unit id is neither the app's own nor the test one
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            showAlert(this,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                    startActivity(nextIntent);
                }

                @Override
                public void onAdFailedToLoad(int codeError) {
                    if (codeError == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.INVISIBLE);
                        }
                        // Uses the context field, which onCreate set to this activity.
                        showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (codeError == AdRequest.ERROR_CODE_NO_FILL || codeError == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        startActivity(nextIntent);
                        return;
                    } else {
                        showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Broadcasts the launcher's install-shortcut intent pointing at HomeActivity, with "duplicate"
     * set to false. The icon and name come from the app's own resources.
     */
    public void createShortcut(){
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), HomeActivity.class));
        sendBroadcast(shortcutintent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Created before checkForUpdate can run, because updateCheckRunnable and checkForUpdate
        // both use this dialog.
        progressDialog = new ProgressDialog(this);
        context = this;
        getSupportActionBar().hide();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        unirmeButton = findViewById(R.id.btnUnirme);
        loadingBar = findViewById(R.id.loading);
        loadingBar.setVisibility(View.INVISIBLE);

        MobileAds.initialize(this, getString(R.string.banner_app__id));
        loadInterstitialAd(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The IS_ICON_CREATED flag in APP_PREFERENCE is written right after the broadcast, so the
        // shortcut is requested only on the first launch, or again after app data is cleared.
        if(!getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).getBoolean("IS_ICON_CREATED", false)){
            createShortcut();
            getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("IS_ICON_CREATED", true).commit();
        }
        // The policy check runs on a worker thread, but the dialog must be built on the main
        // thread. The worker therefore posts an empty message to this Handler, which uses the main
        // looper because it is created in onCreate.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showPolicyDialog();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isPolicyAccepted()) {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();

        updateChecker = new UpdateChecker(this);
        // Request code 1; the answer arrives in onRequestPermissionsResult, which gates the update
        // check.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

    }
    /**
     * A granted storage permission starts the version check. A denial, or an empty result array
     * from an interrupted request, finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            checkForUpdate();
        } else {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Hides a loading bar left visible by a lanzar* or unirse* call when the user comes back
        // to this screen.
        loadingBar.setVisibility(View.INVISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on every resume, so the token and the IP are sent again each time this
                // screen returns.
                // The listener runs on a pool thread, not the main one, because its fetches block.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // The IP lookup and the stk.php call with IP, token and app version both
                        // go through fetchUrlBody, one after the other.
                        String token = instanceIdResult.getToken();
                        System.out.println("token: ***");
                        String ip = ChannelAdapter2.fetchUrlBody("http://checkip.amazonaws.com/", context);
                        System.out.println("peticion: "+context.getString(R.string.urlServer)+"stk.php?ipv="+ip+"&tk=***");
                        ChannelAdapter2.fetchUrlBody(context.getString(R.string.urlServer)+"stk.php?ipv="+ip+"&tk="+token+"&v="+getString(R.string.version), context);
                        tokenSent = true;
                    }
                });
            }
        }).start();

    }

    /**
     * Shows the layout inflated from R.layout.unirse in a dialog with no title and a transparent
     * window background, so only the layout's own drawing is visible.
     */
    public void unirme(View v) {
        joinDialog = new Dialog(this);
        joinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.unirse, null);
        joinDialog.setContentView(dialogView);
        joinDialog. getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        joinDialog.show();
    }
    /**
     * Opens the group link that the server returns for this path. openUrl only queues the request,
     * so the loading bar is hidden again before the answer arrives.
     */
    public void unirseFacebook(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        openUrl(getString(R.string.urlServer)+"grupofacebook");
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Same flow as unirseFacebook, asking the server for the grupotelegram path instead.
     */
    public void unirseTelegram(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        openUrl(getString(R.string.urlServer)+"grupotelegram");
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }


}
