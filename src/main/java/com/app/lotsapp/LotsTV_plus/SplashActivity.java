/*
 * Acts as an entry gate. Each time the screen resumes, it asks the server for a status string. A
 * reply beginning with "0," opens Baneada with the text that follows. Any other reply forwards to
 * the screen named by the "destino" extra, marked with "publi" so that SeriesActivity shows an ad,
 * and then the splash finishes itself.
 */
package com.app.lotsapp.LotsTV_plus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lotsapp.LotsTV_ver3.Baneada;

public class SplashActivity extends AppCompatActivity{

    Bundle extras;
    Intent target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the window may draw beyond the screen limits, so the splash can
        // extend under the system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("entro a on resume");
        // The check runs on every resume with a fresh queue, so coming back to the splash repeats
        // it. Each queue is stopped once its request is answered.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = getString(R.string.urlServer)+"ban33";
        final SplashActivity splashActivity = this;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                // A reply starting with "0," leads to Baneada, and anything else goes through the
                // destination routing below.
                if(!response.startsWith("0,")){
                    extras = getIntent().getExtras();
                    try {
                        String destino = extras.getString("destino");
                        System.out.println("el destino es: " + destino);
                        // If there are no extras or no "destino", the switch on null throws; the
                        // catch then opens HomeActivity without the "publi" extra.
                        switch (destino) {
                            case "television":
                                target = new Intent(splashActivity, NavigationDrawerActivity.class);
                                break;
                            case "series":
                                target = new Intent(splashActivity, SeriesActivity.class);
                                break;
                            case "peliculas":
                                System.out.println("entro por eventos");
                                target = new Intent(splashActivity, NavigationPeliculasActivity.class);
                                break;
                            case "eventos":
                                System.out.println("entro por eventos");
                                target = new Intent(splashActivity, EventosActivity.class);
                                break;
                            case "info":
                                target = new Intent(splashActivity, InfoActivity.class);
                                target.putExtra("info", extras.getString("msg"));
                                break;
                            // Any unrecognised destination also falls back to HomeActivity.
                            default:
                                target = new Intent(splashActivity, HomeActivity.class);
                        }
                        // SeriesActivity reads this extra and calls setupAds when it is present.
                        target.putExtra("publi","si");
                        startActivity(target);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                        target = new Intent(splashActivity, HomeActivity.class);
                        startActivity(target);
                    }
                }else {
                    Intent cambioDominio = new Intent(splashActivity, Baneada.class);
                    // Only the second comma-separated field is passed on; for "0,abc,def" the url
                    // extra is "abc".
                    cambioDominio.putExtra("url", response.split(",")[1]);
                    startActivity(cambioDominio);
                }
                // Finishing removes the splash from the back stack, so pressing back from the next
                // screen does not return here.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no screen is started; the splash stays open until its next
                // resume repeats the check.
                requestQueue.stop();
            }
        });

        requestQueue.add(stringRequest);
    }


}
