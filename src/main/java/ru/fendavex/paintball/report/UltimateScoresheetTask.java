/*
 * Builds the PDF scoresheet on a background thread while a non-cancelable progress dialog is
 * shown, then handles the result on the main thread. The writer's path, or null after a caught
 * exception, reaches onPostExecute. On success that method requests a media scan, stores the path
 * on the constructor's GameHistory, saves it, asks RestManager to upload the PDF and shows a
 * toast. A null path produces an error toast instead.
 */
package ru.fendavex.paintball.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.rest.RestManager;

public class UltimateScoresheetTask extends AsyncTask<GameHistory, Void, String> {

    final FragmentActivity activity;
    final GameHistory gameHistory;
    ProgressDialog mProgress;

    public UltimateScoresheetTask(FragmentActivity activity, GameHistory gameHistory) {
        this.activity = activity;
        this.gameHistory = gameHistory;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
        mProgress = ProgressDialog.show(activity, null, "Creating PDF", true, false);
    }

    @Override
    protected void onPostExecute(String filePath) {

        super.onPostExecute(filePath);

        // The dialog is dismissed before the early returns, so it never stays up after the task
        // ends.
        if (mProgress != null) {
            mProgress.dismiss();
        }

        if (activity == null) {
            return;
        }

        if (filePath == null) {
            Toast.makeText(activity, "Internal error. Unable to create PDF.", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = FileProvider.getUriForFile(
                PaintBallApp.getContext(),
                PaintBallApp.getContext().getApplicationContext()
                        .getPackageName() + ".fileprovider", new File(filePath));

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
        activity.sendBroadcast(mediaScanIntent);

        Log.i("report", filePath);

        // The path is set before saving so the stored record and the upload both refer to the new
        // PDF.
        gameHistory.setPdf(filePath);
        new GameHistoryDao().saveSilence(gameHistory);

        RestManager.getDefault().uploadPdf(gameHistory, true);

        Toast.makeText(activity, "PDF successfully generated", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected String doInBackground(GameHistory... params) {

        UltimateScoresheetWriter writer = new UltimateScoresheetWriter();

        String filePath = null;

        try {
            // Only the first parameter is used; any exception is caught and printed, leaving
            // filePath null for onPostExecute to report.
            filePath = writer.generate(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }
}
