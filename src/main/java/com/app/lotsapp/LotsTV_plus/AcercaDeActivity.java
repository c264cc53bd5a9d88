/*
 * Sets the shared activity_texto layout and fills its texto_pantalla view with the acerca_texto
 * string resource.
 */
package com.app.lotsapp.LotsTV_plus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** A plain screen that shows its text. */
public class AcercaDeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById finds no texto_pantalla on the next line.
        setContentView(R.layout.activity_texto);
        ((TextView) findViewById(R.id.texto_pantalla)).setText(R.string.acerca_texto);
    }
}
