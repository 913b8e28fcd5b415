/*
 * Refreshes the team-logo list kept in preferences from two sources, one after the other. The
 * background step requests a map from name to logo, turns each entry into a model and stores that
 * list. Then, whether the first call succeeded or failed, it asks the device API for its teams and
 * appends those whose names are not already stored, ignoring case. doInBackground returns at once,
 * and the work finishes in Retrofit callbacks.
 */
package ru.fendavex.paintball.rest;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.rest.models.TeamLogoModel;

public class LoadTeamLogoTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        RestService service = ServiceFactory.createService(RestService.class, null);
        service.getLogos(new Callback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> stringStringMap, Response response) {
                List<TeamLogoModel> logos = new ArrayList<TeamLogoModel>();
                for (String key : stringStringMap.keySet()) {
                    TeamLogoModel model = new TeamLogoModel();
                    model.setName(key);
                    model.setLogo(stringStringMap.get(key));
                    logos.add(model);
                }
                // This replaces the stored list outright, so logos from earlier runs that the map
                // no longer lists are dropped.
                PrefUtils.setTeamLogos(PaintBallApp.getContext(), logos);

                // The second call starts only here, so the merge reads the list that was just
                // written.
                loadApiLogos();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed first call still lets the device API teams be merged into whatever is
                // stored.
                loadApiLogos();
            }

        });

        return null;
    }

    private void loadApiLogos() {
        DeviceService deviceService = ServiceFactory.createDeviceApiService(DeviceService.class);
        deviceService.getTeams(new Callback<List<TeamLogoModel>>() {
            @Override
            public void success(List<TeamLogoModel> apiModels, Response response) {
                List<TeamLogoModel> models = PrefUtils.getTeamLogos(PaintBallApp.getContext());
                // When nothing is stored yet, the list starts empty and the API teams become the
                // whole list.
                if (models == null) models = new ArrayList<TeamLogoModel>();
                for (TeamLogoModel apiModel : apiModels) {
                    boolean exists = false;
                    for (TeamLogoModel model : models) {
                        // Stored entries win. A stored "Alpha" keeps an API "ALPHA" out of the
                        // list.
                        if (model.getName().equalsIgnoreCase(apiModel.getName())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        models.add(apiModel);
                    }
                }
                PrefUtils.setTeamLogos(PaintBallApp.getContext(), models);
            }

            // On failure the stored list is left unchanged.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
