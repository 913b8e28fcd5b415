/*
 * Declares asynchronous Retrofit calls to a device API: listing teams, registering a device by
 * UUID and IP, unlocking it with a datastream token, and posting a state string for a UUID.
 */
package ru.fendavex.paintball.rest;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import ru.fendavex.paintball.rest.models.DeviceResponse;
import ru.fendavex.paintball.rest.models.TeamLogoModel;

public interface DeviceService {

    @GET("/api/team")
    void getTeams(Callback<List<TeamLogoModel>> callback);

    @GET("/api/device")
    void registerDevice(@Query("uuid") String deviceId, @Query("ip") String ip, Callback<DeviceResponse> callback);

    @GET("/api/receiver/{code}/android")
    void unlockDevice(@Path("code") String datastreamToken, Callback<DeviceResponse> callback);

    /**
     * The state goes in the form-encoded body, while the UUID stays in the query string.
     */
    @FormUrlEncoded
    @POST("/api/device/state")
    void updateState(@Query("uuid") String deviceId, @Field("state") String state, Callback<DeviceResponse> cb);

}
