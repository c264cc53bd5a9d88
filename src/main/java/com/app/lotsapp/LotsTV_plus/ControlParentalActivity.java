package com.app.lotsapp.LotsTV_plus;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Parental control: the user sets the PIN that the channel screens read as "PIN" from the default
 * preferences.
 */
public class ControlParentalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_parental);
        final EditText pinField = (EditText) findViewById(R.id.editPin);
        findViewById(R.id.btnGuardarPin).setOnClickListener(v -> {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("PIN", pinField.getText().toString()).apply();
            Toast.makeText(this, "PIN guardado", Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
