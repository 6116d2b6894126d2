/*
 * Downloads every book of one Bible translation on a background thread, one text file per book id,
 * into the app's external files directory, and reports the outcome on the UI thread.
 * doInBackground returns an empty string for success and a non-empty message for any failure.
 * onPostExecute turns that string into either an error snackbar with a details dialog or
 * activation of the new version. Progress percentages travel through publishProgress to
 * onProgressUpdate, which drives the caller's progress dialog. Cancellation is checked between
 * books and between buffer writes.
 */
package com.pribevia.bible.content;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pribevia.bible.R;
import com.pribevia.bible.preferences.PreferencesManager;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class BibleVersionDownloader extends AsyncTask<Void, Integer, String> {
    private Context context;
    private BibleVersion bibleVersion;
    private View snackBarView;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    public BibleVersionDownloader(Context context, BibleVersion bibleVersion, View snackBarView, RecyclerView recyclerView, ProgressDialog progressDialog) {
        this.context = context;
        this.bibleVersion = bibleVersion;
        this.snackBarView = snackBarView;
        this.recyclerView = recyclerView;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Any throwable, including network and file errors, ends the whole download at the catch
        // below, so books already saved stay on disk and later books are not fetched.
        try {
            //prepare
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            String bibleBookVersion = this.bibleVersion.getBibleBookVersion();
            // Without an active, connected network no request is made and a localized message is
            // returned as the error.
            if (networkInfo != null && networkInfo.isConnected()) {
                List<String> bookIdList = BibleManager.getInstance().getBookIdList();
                for(int i = 0; i < bookIdList.size(); i++) {
                    if (isCancelled()) return "";

                    // One file per book: version "english_kjv" and book id b give
                    // "english_kjv_b.txt", used both in the URL and as the local file name.
                    String fileName = bibleBookVersion + "_" + bookIdList.get(i) + ".txt";
                    // The base URL comes from the system property versions.url when it is set,
                    // followed by the version folder and the file name.
                    URL url = new URL(System.getProperty("versions.url", "https://versions.example/") + bibleBookVersion + "/" + fileName);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Both timeouts are in milliseconds, so each connect or read may wait up to
                    // two minutes.
                    connection.setConnectTimeout(120000);
                    connection.setReadTimeout(120000);

                    //server not returning an HTTP OK
                    if (connection.getResponseCode() < 200 || connection.getResponseCode() >= 300) {
                        // An empty result would mean success, so a status without a reason phrase
                        // gives its number.
                        String responseMessage = connection.getResponseMessage();
                        // Any status outside 200 to 299 stops the whole loop; the reason phrase is
                        // returned when present, otherwise a text such as "HTTP 404".
                        return (responseMessage != null && !responseMessage.isEmpty()) ? responseMessage : "HTTP " + connection.getResponseCode();
                    }

                    //download file
                    InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);

                    // Writes straight to the final path, replacing any earlier copy of the same
                    // book file.
                    OutputStream output = new FileOutputStream(context.getExternalFilesDir(null) + "/" + fileName);
                    try {
                        byte[] data = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);

                            // Checked after every chunk, so a cancel stops in the middle of a
                            // file; the finally block still closes both streams.
                            if (isCancelled()) return "";
                        }
                        // Integer percent of books finished, multiplied before dividing: with 10
                        // books, finishing i = 2 reports 100 * 3 / 10 = 30.
                        publishProgress(100 * (i+1) / bookIdList.size());
                        output.flush();
                    } finally {
                        output.close();
                        input.close();
                    }
                }
            }
            else {
                //if not connected to the internet
                return this.context.getString(R.string.error_downloading_version_no_internet);
            }
        } catch (Throwable t) {
            // An empty result would mean success, so an error without a message gives its type.
            return (t.getMessage() != null && !t.getMessage().isEmpty()) ? t.getMessage() : t.toString();
        }
        // Reached only after every book is saved; the empty string is the success signal that
        // onPostExecute tests for.
        return "";
    }

    @Override
    protected void onCancelled(String result) {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the empty string
        // returned on cancel is never treated as success.
        Snackbar.make(snackBarView, context.getString(R.string.versions_download_cancelled), Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(final String result) {
        // The dialog is dismissed before either outcome is shown.
        progressDialog.dismiss();

        //now check result
        if (result != null && !result.isEmpty()) {
            // A non-empty result is an error message; the snackbar names the version by its
            // description, and its action opens the full message.
            Snackbar
                    .make(snackBarView, String.format(context.getString(R.string.error_downloading_version), bibleVersion.getDescription()), Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.WHITE)
                    .setAction(context.getString(R.string.error_view_details), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //show the error message in a dialog
                            AlertDialog.Builder builder;
                            // From API 21 on, the dialog gets the Material light alert theme;
                            // older systems use the default theme.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
                                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(context);
                            }

                            builder.setPositiveButton(R.string.error_view_details_close, null);
                            builder.setMessage(result);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    })
                    .show();
        }
        else {
            //version downloaded. Activate it
            PreferencesManager.getInstance(context).setBibleBookVersion(this.bibleVersion.getBibleBookVersion());
            // Reached only on success: after the version is stored as the selected one, it is
            // registered as downloaded, and the snackbar and adapter refresh let the list show the
            // new state.
            BibleManager.getInstance().registerBibleBookVersionDownloaded(this.bibleVersion.getBibleBookVersion());
            Snackbar.make(snackBarView, String.format(context.getString(R.string.versions_downloaded), bibleVersion.getDescription()), Snackbar.LENGTH_LONG).show();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the 0 to 100 percent published by doInBackground.
        progressDialog.setProgress(progress[0]);
    }
}
