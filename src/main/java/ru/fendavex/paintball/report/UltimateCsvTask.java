/*
 * Builds a CSV for one game on a background thread and opens it. onPreExecute shows a progress
 * dialog, and doInBackground calls UltimateCsvWriter.generate with the first execute argument,
 * turning any exception into null. onPostExecute dismisses the dialog, has the media scanner index
 * the file, and after the scan asks another app to view it through a FileProvider URI.
 */
package ru.fendavex.paintball.report;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.database.models.GameHistory;

public class UltimateCsvTask extends AsyncTask<GameHistory, Void, String> {

    final FragmentActivity activity;
    final GameHistory gameHistory;

    ProgressDialog mProgress;

    public UltimateCsvTask(FragmentActivity activity, GameHistory gameHistory) {
        this.activity = activity;
        this.gameHistory = gameHistory;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The trailing true and false make the dialog indeterminate and not cancelable, so it
        // stays until onPostExecute dismisses it.
        mProgress = ProgressDialog.show(activity, null, "Creating CSV", true, false);
    }

    @Override
    protected void onPostExecute(final String csvPath) {
        super.onPostExecute(csvPath);

        if (mProgress != null) {
            mProgress.dismiss();
        }

        if (activity == null) {
            return;
        }

        // Generation failed, nothing to open
        if (csvPath == null) {
            return;
        }

        // getUriForFile throws if no FileProvider with this package-name authority covers the
        // file's path.
        final Uri path = FileProvider.getUriForFile(PaintBallApp.getContext(), PaintBallApp.getContext().getApplicationContext().getPackageName() + ".fileprovider", new File(csvPath));
        // The viewer is launched only from the scan callback, after the file has been indexed as
        // text/csv.
        MediaScannerConnection.scanFile(PaintBallApp.getContext(),
                new String[]{csvPath}, new String[]{"text/csv"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, "text/csv");
                        // Without this grant the receiving app could not read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Log.i("report", csvPath);
    }

    @Override
    protected String doInBackground(GameHistory... params) {
        try {
            // execute must be given at least one game, since only params[0] is read.
            return new UltimateCsvWriter().generate(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
