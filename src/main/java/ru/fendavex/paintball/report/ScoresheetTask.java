/*
 * Generates a PDF scoresheet for a game off the main thread, then records, announces and uploads
 * it. onPreExecute shows a blocking progress dialog, and doInBackground asks ScoresheetWriter for
 * the file path. onPostExecute dismisses the dialog and, given a path, stores it on the game
 * history, saves and uploads that record, and tells the user by toast.
 */
package ru.fendavex.paintball.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.rest.RestManager;

public class ScoresheetTask extends AsyncTask<GameHistory, Void, String> {

    final FragmentActivity activity;
    final GameHistory gameHistory;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
     */
    ProgressDialog mProgress;

    public ScoresheetTask(FragmentActivity activity, GameHistory gameHistory) {
        this.activity = activity;
        this.gameHistory = gameHistory;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate and not cancelable, so the user waits until onPostExecute
        // dismisses it.
        mProgress = ProgressDialog.show(activity, null, "Creating PDF", true, false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mProgress != null) {
            mProgress.dismiss();
        }

        if (activity == null)
            return;

        if (result != null) {
            // The authority is the package name plus ".fileprovider"; FileProvider.getUriForFile
            // throws IllegalArgumentException if it matches no declared provider or the path lies
            // outside that provider's configured roots.
            Uri fileUri = FileProvider.getUriForFile(
                    PaintBallApp.getContext(),
                    PaintBallApp.getContext().getApplicationContext().getPackageName() + ".fileprovider",
                    new File(result));

            // Asks the media scanner to index the new file so other apps can see it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(result)));
            activity.sendBroadcast(mediaScanIntent);

            // The path goes onto the instance given to the constructor, not the doInBackground
            // argument, before that record is saved and uploaded.
            gameHistory.setPdf(result);
            new GameHistoryDao().saveSilence(gameHistory);
            RestManager.getDefault().uploadPdf(gameHistory, true);

            Toast.makeText(activity, "PDF successfully generated", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Internal error. Unable to create PDF.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(GameHistory... params) {
        try {
            final ScoresheetWriter writer = new ScoresheetWriter();
            // Only the first argument is used; any exception is printed and becomes a null result,
            // which onPostExecute reports as an internal error.
            return writer.generate(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
