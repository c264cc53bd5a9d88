package com.app.lotsapp.LotsTV_plus.tasks;

import android.os.AsyncTask;

/**
 * Fetches the "rapidvideo" page in params[0] and returns it; DetallePelicula.extractUrl takes the
 * video's address out of it.
 */
public class ExtractUrlsTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        return ContentsTask.fetch(params[0]);
    }
}
