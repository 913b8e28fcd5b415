/*
 * Retrofit interface that PUTs a payload to a Singular data node by id, sending the Authorization
 * header and answering through the callback.
 */
package ru.fendavex.paintball.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

public interface SingularService {

    @PUT("/apiv1/datanodes/{id}/data")
    void updateState(@Header("Authorization") String auth, @Path("id") String dataNodeId,
                     @Body TypedInput entity, Callback<Response> cb);
}
