/*
 * Declares the Retrofit calls to the tournament server. Most are GETs on the config path for one
 * tournament code, where a method query value picks the data: games, info, logo, rosters,
 * settings, player searches and more. Methods that take a Callback run asynchronously, and those
 * that return a model block the calling thread. Writes are posts: the full match state as a form
 * to the root path, roster and pit zone field maps, and a match result with or without a PDF part.
 */
package ru.fendavex.paintball.rest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.GameRuleModel;
import ru.fendavex.paintball.rest.models.LogoResponse;
import ru.fendavex.paintball.rest.models.MatchRosterModel;
import ru.fendavex.paintball.rest.models.RosterModel;
import ru.fendavex.paintball.rest.models.TournamentInfoModel;

public interface RestService {

    /**
     * This is the action value that RestManager.uploadGame passes as the first form field of
     * update.
     */
    public static final String ACTION_UPDATE = "matchUpdate";

    /**
     * Without a method value, this returns the game list that RestManager caches under the
     * response URL.
     */
    @GET("/tournament/config/{id}")
    public void getGames(@Path("id") String tournamentCode, Callback<List<GameInfoModel>> callback);

    @GET("/tournament/config/{id}?method=info")
    public TournamentInfoModel getInfo(@Path("id") String tournamentCode);

    @GET("/tournament/config/{id}?method=logo")
    public void getLogo(@Path("id") String tournamentCode, Callback<LogoResponse> callback);

    /**
     * The path id is the tournament code and the query id is the game, so the URL carries both
     * method and id parameters.
     */
    @GET("/tournament/config/{id}?method=rosters")
    public void getGamePlayers(@Path("id") String tournamentCode, @Query("id") String gameId, Callback<HashMap<String, HashMap<String, RosterModel>>> callback);

    /**
     * Two overloads share this endpoint, one returning the model directly and the other delivering
     * it to a callback. getPlayers follows the same pattern.
     */
    @GET("/tournament/config/{id}?method=match-rosters")
    public MatchRosterModel getGameRoster(@Path("id") String tournamentCode, @Query("matchId") String gameId);

    @GET("/tournament/config/{id}?method=match-rosters")
    public void getGameRoster(@Path("id") String tournamentCode, @Query("matchId") String gameId, Callback<MatchRosterModel> callback);

    @GET("/tournament/config/{id}?method=pitcrew-search")
    public List<MatchRosterModel.Player> searchPitCrew(@Path("id") String tournamentCode, @Query("value") String query);

    @GET("/tournament/config/{id}?method=search-list")
    public List<MatchRosterModel.Player> getPlayers(@Path("id") String tournamentCode);

    @GET("/tournament/config/{id}?method=search-list")
    public void getPlayers(@Path("id") String tournamentCode, Callback<List<MatchRosterModel.Player>> callback);

    @GET("/tournament/config/{id}?method=match-rosters-all")
    public void getTournamentRoster(@Path("id") String tournamentCode, Callback<HashMap<String, MatchRosterModel.TeamRoster>> callback);

    /**
     * Returns rules keyed in a map. RestManager uses only the values.
     */
    @GET("/tournament/config/{id}?method=settings")
    public void getSettings(@Path("id") String tournamentCode, Callback<HashMap<String, GameRuleModel>> callback);

    /**
     * Sends 32 form fields, taken by position. RestManager.uploadGame fills them in this exact
     * order, so any change here must be mirrored there. Int values are written as decimal text.
     */
    @FormUrlEncoded
    @POST("/")
    public void update(
            @Field("action") String action,
            @Field("code") String tournamentCode,
            @Field("id") String matchId,
            @Field("scoreA") String team1Score,
            @Field("scoreB") String team2Score,
            @Field("scoreC") String dualTeam1Score,
            @Field("scoreD") String dualTeam2Score,
            @Field("gameTimeA") String time1,
            @Field("gameTimeB") String time2,
            @Field("activePair") int activePair,
            @Field("sidesSwitched") int sidesSwitched,
            @Field("breakTime") String breakTime,
            @Field("gameStarted") int gameStarted,
            @Field("breakStarted") int breakStarted,
            @Field("overtimeA") int overtimeA,
            @Field("overtimeB") int overtimeB,
            @Field("roundNumberA") int roundNumberA,
            @Field("roundNumberB") int roundNumberB,
            @Field("blinkA") int blinkA,
            @Field("blinkB") int blinkB,
            @Field("gameFinishedA") int gameFinishedA,
            @Field("gameFinishedB") int gameFinishedB,
            @Field("towelA") int towelA,
            @Field("towelB") int towelB,
            @Field("livea") int liveA,
            @Field("liveb") int liveB,
    @Field("pulla") int pullA,
    @Field("pullb") int pullB,
    @Field("flaga") int flagA,
    @Field("flagb") int flagB,
    @Field("penaltya") int penaltyA,
    @Field("penaltyb") int penaltyB,
            Callback<Response> cb);

    /**
     * This GET changes a jersey number. All values travel as query parameters, and the reply is a
     * string map.
     */
    @GET("/tournament/config/{id}?method=jerseyUpdate")
    public void updateGameJersey(@Path("id") String tournamentCode, @Query("teamName") String teamName, @Query("playerId") String playerId, @Query("jerseyNumber") String number, Callback<HashMap<String, String>> cb);

    /**
     * All form fields come from the map, so RestManager.uploadRoster can build keys like
     * participants[id][role].
     */
    @FormUrlEncoded
    @POST("/tournament/config/{id}?method=post-roster")
    public void updateGameRoster(
            @Path("id") String tournamentCode,
            @Query("matchId") String matchId,
            @FieldMap Map<String, String> parameters,
            Callback<String> cb
    );

    /**
     * Posts a caller-built field map to a fixed path that needs no tournament code.
     */
    @FormUrlEncoded
    @POST("/tournament/pitzone")
    public void updatePitzone(
            @FieldMap Map<String, String> parameters,
            Callback<String> cb
    );

    /**
     * Uploads the file as the pdf part of a multipart body, while the pair, scores, time and
     * overtime stay in the query.
     */
    @Multipart
    @POST("/tournament/config/{id}?method=post-pdf")
    void uploadPdf(
            @Path("id") String tournamentCode,
            @Query("matchId") String matchId,
            @Query("pair") String pair,
            @Query("teamA") int teamA,
            @Query("teamB") int teamB,
            @Query("gameTime") int gameTime,
            @Query("overtime") int overtime,
            @Part("pdf") TypedFile pdf,
            Callback<String> cb
    );

    /**
     * Uses the same URL and query as uploadPdf, for when no file exists. The body is whatever the
     * converter produces for the object passed.
     */
    @POST("/tournament/config/{id}?method=post-pdf")
    void uploadResult(
            @Path("id") String tournamentCode,
            @Query("matchId") String matchId,
            @Query("pair") String pair,
            @Query("teamA") int teamA,
            @Query("teamB") int teamB,
            @Query("gameTime") int gameTime,
            @Query("overtime") int overtime,
            @Body Object emtpy,
            Callback<String> cb
    );

    /**
     * Returns a map from name to logo that LoadTeamLogoTask turns into models.
     */
    @GET("/logos/api/jdoe")
    void getLogos(Callback<Map<String, String>> callback);
}
