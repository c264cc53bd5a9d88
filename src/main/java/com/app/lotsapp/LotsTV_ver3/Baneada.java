package com.app.lotsapp.LotsTV_ver3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.lotsapp.LotsTV_plus.R;

/**
 * Opened by SplashActivity when the server says the app has moved: shows the new address (the
 * "url" extra).
 */
public class Baneada extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto);
        ((TextView) findViewById(R.id.texto_pantalla)).setText(
                "Esta versión ya no está disponible. Descarga la nueva desde:\n" + getIntent().getStringExtra("url"));
    }
}
