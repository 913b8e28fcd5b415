/*
 * Declares one asynchronous Retrofit PUT that sends a raw state body to the datastream named by
 * its token.
 */
package ru.fendavex.paintball.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

public interface DatastreamSingularService {

    @PUT("/datastreams/{token}")
    void updateState(@Path("token") String token, @Body TypedInput state, Callback<Response> callback);
}
