package com.app.lotsapp.LotsTV_plus.tasks;

/**
 * Fetches the "rapidvideo" page in params[0], as ContentsTask does, and returns it;
 * DetallePelicula.extractUrl takes the video's address out of it.
 */
public class ExtractUrlsTask extends ContentsTask {
}
