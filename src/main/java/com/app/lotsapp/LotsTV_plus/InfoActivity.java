package com.app.lotsapp.LotsTV_plus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the message that a notification sent (the "info" extra, passed on by SplashActivity).
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto);
        ((TextView) findViewById(R.id.texto_pantalla)).setText(getIntent().getStringExtra("info"));
    }
}
