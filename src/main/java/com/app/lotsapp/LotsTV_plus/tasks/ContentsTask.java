package com.app.lotsapp.LotsTV_plus.tasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the link in params[0] and returns what it answers: the playable address (trimmed). A
 * status other than 200 returns "", a failed request null.
 */
public class ContentsTask extends AsyncTask<String, Void, String> {

    /** Takes the answer on the UI thread once it is fetched. */
    public interface Then {
        void run(String result);
    }

    private Then then;

    /** Sets what runs with the answer on the UI thread, and returns this task to execute. */
    public ContentsTask then(Then then) {
        this.then = then;
        return this;
    }

    @Override
    protected void onPostExecute(String result) {
        if (then != null) {
            then.run(result);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return fetch(params[0]);
    }

    static String fetch(String link) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder body = new StringBuilder();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            }
            connection.disconnect();
            return body.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
