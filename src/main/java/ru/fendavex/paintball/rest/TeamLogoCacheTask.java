/*
 * Runs in the background over every game in the given lists and passes each distinct http logo URL
 * of the four team slots to the app server's loadAndSendUrl once.
 */
package ru.fendavex.paintball.rest;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class TeamLogoCacheTask extends AsyncTask<List<GameInfoModel>, Void, Void> {

    @Override
    protected Void doInBackground(List<GameInfoModel>... params) {
        ArrayList<String> loaded = new ArrayList<>();
        for (List<GameInfoModel> games : params) {
            for (GameInfoModel game : games) {
                loadLogo(loaded, game.getTeamALogo());
                loadLogo(loaded, game.getTeamBLogo());
                loadLogo(loaded, game.getTeamCLogo());
                loadLogo(loaded, game.getTeamDLogo());
            }
        }
        return null;
    }

    private void loadLogo(List<String> loaded, String logoUrl) {
        if (logoUrl != null && logoUrl.contains("http") && !loaded.contains(logoUrl)) {
            PaintBallApp.getServer().loadAndSendUrl(logoUrl, null);
            loaded.add(logoUrl);
        }
    }
}
