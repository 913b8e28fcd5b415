/*
 * Coordinates the tournament server calls and their local fallbacks. When loading games or rosters
 * succeeds, the response is stored in the request cache under its URL. When it fails, the cache is
 * read under the failed URL, so offline use needs an earlier success for that URL. Settings are
 * synced into two rule tables, and finished games, results and team rosters are uploaded, with the
 * outcome saved as an uploaded flag on the stored records. getNextGame reads only the cached game
 * list, and network work reports back through the callback interfaces at the end.
 */
package ru.fendavex.paintball.rest;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.dao.ClassicGameRuleDao;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.GameRosterDao;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.database.models.RequestCache;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.GameRuleModel;
import ru.fendavex.paintball.rest.models.RosterModel;

public class RestManager {


    /**
     * This is the shared instance created by getDefault. It holds no other state.
     */
    private static RestManager instance;


    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static RestManager getDefault() {
        if (instance == null) {
            instance = new RestManager();
        }
        return instance;
    }

    /**
     * The code is saved as the current tournament before the request, so it is kept even if the
     * call fails.
     */
    public void loadGames(final String tournamentCode, final LoadGamesCallback callback) {
        PrefUtils.setTournamentCode(PaintBallApp.getContext(), tournamentCode);

        RestService service = ServiceFactory.createService(RestService.class, tournamentCode);
        service.getGames(tournamentCode, new Callback<List<GameInfoModel>>() {
            @Override
            public void success(List<GameInfoModel> gameInfoModels, Response response) {
                // Each game is tagged with the code it was fetched for before the models go to the
                // logo task, the cache and the caller.
                for (GameInfoModel game : gameInfoModels) {
                    game.setTournamentCode(tournamentCode);
                }

                // The logo task is started with execute and is not awaited, so the callback does
                // not wait for it.
                new TeamLogoCacheTask().execute(gameInfoModels);
                // The cached copy is keyed by the response URL, and loadCachedGames looks it up by
                // URL.
                new RequestCacheDao().sync(response.getUrl(), gameInfoModels);

                if (callback != null) {
                    callback.success(gameInfoModels);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, the request URL carried by the error selects the cached copy.
                loadCachedGames(error.getUrl(), callback);
            }

        });
    }

    /**
     * Parses the cached JSON as a list of games. With no cache entry the caller gets failure, and
     * with a null callback nothing is reported.
     */
    public void loadCachedGames(String url, LoadGamesCallback callback) {
        RequestCacheDao requestCacheDao = new RequestCacheDao();
        RequestCache requestCache = requestCacheDao.findByRequest(url);
        if (requestCache != null) {
            List<GameInfoModel> gameInfoModels = new Gson().fromJson(requestCache.getData(), new TypeToken<ArrayList<GameInfoModel>>() {
            }.getType());
            if (callback != null) {
                callback.success(gameInfoModels);
            }
        } else if (callback != null) {
            callback.failure();
        }
    }

    /**
     * Follows the same cache-on-success and cache-on-failure flow as loadGames, for one game's
     * players. Unlike loadGames, it does not save the tournament code.
     */
    public void loadRoster(final String tournamentCode, final String code, final LoadCallback<HashMap<String, HashMap<String, RosterModel>>> callback) {
        RestService service = ServiceFactory.createService(RestService.class, tournamentCode);
        service.getGamePlayers(tournamentCode, code, new Callback<HashMap<String, HashMap<String, RosterModel>>>() {
            @Override
            public void success(HashMap<String, HashMap<String, RosterModel>> players, Response response) {
                new RequestCacheDao().sync(response.getUrl(), players);
                if (callback != null) {
                    callback.success(players);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadCachedRoster(error.getUrl(), callback);
            }

        });
    }

    /**
     * Mirrors loadCachedGames but parses the nested map shape that loadRoster caches.
     */
    public void loadCachedRoster(String url, LoadCallback<HashMap<String, HashMap<String, RosterModel>>> callback) {
        RequestCacheDao requestCacheDao = new RequestCacheDao();
        RequestCache requestCache = requestCacheDao.findByRequest(url);
        if (requestCache != null) {
            HashMap<String, HashMap<String, RosterModel>> players = new Gson().fromJson(requestCache.getData(), new TypeToken<HashMap<String, HashMap<String, RosterModel>>>() {
            }.getType());
            if (callback != null) {
                callback.success(players);
            }
        } else if (callback != null) {
            callback.failure();
        }
    }

    /**
     * Fetches the rule settings and writes them to both the classic and the general rule tables.
     * The caller gets a list copy of the map values. There is no cache fallback here, so a failed
     * call only reports failure.
     */
    public void loadTournamentConfig(String code, final LoadCallback<List<GameRuleModel>> callback) {
        final String tournamentCode = code;
        PrefUtils.setTournamentCode(PaintBallApp.getContext(), tournamentCode);

        RestService service = ServiceFactory.createService(RestService.class, tournamentCode);
        service.getSettings(tournamentCode, new Callback<HashMap<String, GameRuleModel>>() {
            @Override
            public void success(HashMap<String, GameRuleModel> gameRules, Response response) {
                // A null body counts as failure, and nothing is synced.
                if (gameRules == null) {
                    if (callback != null) {
                        callback.failure();
                    }
                    return;
                }
                new ClassicGameRuleDao().sync(gameRules.values());
                new GameRuleDao().sync(gameRules.values());
                if (callback != null) {
                    callback.success(new ArrayList<GameRuleModel>(gameRules.values()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure();
                }
            }

        });
    }

    public void uploadGame(GameHistory game) {
        uploadGame(game, null);
    }

    /**
     * Sends the whole match state for a game whose data may be split into a non-dual record and a
     * dual record. Both records share one game ID, and the non-dual one must exist.
     */
    public void uploadGame(GameHistory game, final UploadGameCallback callback) {
        // Without a game ID no records can be found, so nothing is sent and the callback is never
        // called.
        if (game.getGameId() == null) {
            return;
        }


        final GameHistoryDao gameHistoryDao = new GameHistoryDao();

        List<GameHistory> histories = gameHistoryDao.findByGameId(game.getGameId());

        GameHistory gameGroupA = null;
        GameHistory gameGroupB = null;

        // If several records have the same dual flag, the last one in the order the DAO returns is
        // used.
        for (final GameHistory history : histories) {
            if (history.isDual()) {
                gameGroupB = history;
            } else {
                gameGroupA = history;
            }
        }

        // Without a non-dual record the method returns quietly, again without calling the
        // callback.
        if (gameGroupA == null) {
            return;
        }

        final GameHistory finalGameA = gameGroupA;
        final GameHistory finalGameB = gameGroupB;

        int teamAPlayers = 0;
        int teamBPlayers = 0;
        int teamAFlagPull = 0;
        int teamBFlagPull = 0;
        int teamAFlagHang = 0;
        int teamBFlagHang = 0;

        // Alive counts and flag pull and hang values are filled only in classic mode, with
        // booleans turned into 1 or 0. In other modes all six stay 0.
        if (gameGroupA.getType().equalsIgnoreCase(PrefUtils.Mode.Classic.getCode())) {
            teamAPlayers = gameGroupA.getTeam1BodiesAlive();
            teamBPlayers = gameGroupA.getTeam2BodiesAlive();
            teamAFlagPull = gameGroupA.isTeam1FlagPull() ? 1 : 0;
            teamBFlagPull = gameGroupA.isTeam2FlagPull() ? 1 : 0;
            teamAFlagHang = gameGroupA.isTeam1FlagHang() ? 1 : 0;
            teamBFlagHang = gameGroupA.isTeam2FlagHang() ? 1 : 0;
        }


        RestService service = ServiceFactory.createService(RestService.class, gameGroupA.getTournamentCode());
        // The arguments follow the field order of RestService.update. The dual record's scores and
        // time fall back to "0" when it is absent. Round numbers are each record's history-entry
        // count. activePair and both gameFinished fields are 1, and the other switches, the break
        // time and the penalties are 0.
        service.update(
                RestService.ACTION_UPDATE,
                gameGroupA.getTournamentCode(),
                gameGroupA.getGameId(),
                String.valueOf(gameGroupA.getTeam1Score()),
                String.valueOf(gameGroupA.getTeam2Score()),
                gameGroupB != null ? String.valueOf(gameGroupB.getTeam1Score()) : "0",
                gameGroupB != null ? String.valueOf(gameGroupB.getTeam2Score()) : "0",
                String.valueOf(gameGroupA.getTimeRemaining()),
                gameGroupB != null ? String.valueOf(gameGroupB.getTimeRemaining()) : "0",
                1,
                0,
                "0",
                0,
                0,
                0,
                0,
                gameGroupA.getGameHistoryEntities().length,
                gameGroupB != null ? gameGroupB.getGameHistoryEntities().length : 0,
                0,
                0,
                1,
                1,
                0,
                0,
                teamAPlayers,
                teamBPlayers,
                teamAFlagPull,
                teamBFlagPull,
                teamAFlagHang,
                teamBFlagHang,
                0,
                0,
                new Callback<Response>() {
                    @Override
                    public void success(Response s, Response response) {
                        // Both records are marked and saved with the same outcome before the
                        // caller is told.
                        finalGameA.setUploaded(true);
                        gameHistoryDao.saveSilence(finalGameA);
                        if (finalGameB != null) {
                            finalGameB.setUploaded(true);
                            gameHistoryDao.saveSilence(finalGameB);
                        }
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure saves uploaded=false on both records, so the stored flag follows
                        // the latest attempt that got a reply.
                        finalGameA.setUploaded(false);
                        gameHistoryDao.saveSilence(finalGameA);
                        if (finalGameB != null) {
                            finalGameB.setUploaded(false);
                            gameHistoryDao.saveSilence(finalGameB);
                        }
                        if (callback != null) {
                            callback.failure();
                        }
                    }
                });

    }

    public void uploadPdf(GameHistory game) {
        uploadPdf(game, false);
    }

    /**
     * Posts one record's result for its pair, "2" for a dual record and "1" otherwise. If the
     * record holds a PDF path, the file goes as a multipart part. Otherwise the same query values
     * are posted with an empty object as the body.
     */
    public void uploadPdf(final GameHistory game, final boolean toast) {
        // Without a tournament code there is no server path, so the record is left untouched.
        if (game.getTournamentCode() == null) {
            return;
        }


        GameHistoryEntity[] entities = game.getGameHistoryEntities();
        boolean overtime = false;
        // Overtime is 1 if any history entry is flagged. Entries flagged (no, yes, no) give 1, and
        // an empty array gives 0.
        for (GameHistoryEntity entity : entities) {
            if (entity.isOvertime()) {
                overtime = true;
                break;
            }
        }


        RestService service = ServiceFactory.createService(RestService.class, game.getTournamentCode());
        if (game.getPdf() != null) {
            // Only the path is wrapped here; the file is read when the request body is written.
            TypedFile typedFile = new TypedFile("multipart/form-data", new File(game.getPdf()));
            service.uploadPdf(
                    game.getTournamentCode(),
                    game.getGameId(),
                    game.isDual() ? "2" : "1",
                    game.getTeam1Score(),
                    game.getTeam2Score(),
                    game.getTimeRemaining(),
                    overtime ? 1 : 0,
                    typedFile,
                    new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            // The flag is saved with the record in both outcomes. A toast appears
                            // only when the caller asked for one.
                            game.setUploaded(true);
                            new GameHistoryDao().save(game, null);
                            if (toast) {
                                Toast.makeText(PaintBallApp.getContext(), "Results successfully sent to server.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            game.setUploaded(false);
                            new GameHistoryDao().save(game, null);
                            if (toast) {
                                Toast.makeText(PaintBallApp.getContext(), "Unable to send results to server.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // All result values travel in the query string here, and the body parameter gets a
            // plain empty object.
            service.uploadResult(
                    game.getTournamentCode(),
                    game.getGameId(),
                    game.isDual() ? "2" : "1",
                    game.getTeam1Score(),
                    game.getTeam2Score(),
                    game.getTimeRemaining(),
                    overtime ? 1 : 0,
                    new Object(),
                    new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            game.setUploaded(true);
                            new GameHistoryDao().save(game, null);
                            if (toast) {
                                Toast.makeText(PaintBallApp.getContext(), "Results successfully sent to server.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            game.setUploaded(false);
                            new GameHistoryDao().save(game, null);
                            if (toast) {
                                Toast.makeText(PaintBallApp.getContext(), "Unable to send results to server.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Posts one team's roster as form fields. team 1 to 4 picks that team's columns and the letter
     * A to D. Any other value sends team "" with no participants.
     */
    public void uploadRoster(final GameRoster roster, int team) {
        Map<String, String> data = new HashMap<String, String>();

        GameRoster.Players players = null;
        GameRoster.Players pit = null;
        String teamName = "";
        String captain = null;

        switch (team) {
            case 1:
                players = roster.getTeam1Players();
                pit = roster.getTeam1Pit();
                teamName = "A";
                captain = roster.getTeam1Captain();
                break;
            case 2:
                players = roster.getTeam2Players();
                pit = roster.getTeam2Pit();
                teamName = "B";
                captain = roster.getTeam2Captain();
                break;
            case 3:
                players = roster.getTeam3Players();
                pit = roster.getTeam3Pit();
                teamName = "C";
                captain = roster.getTeam3Captain();
                break;
            case 4:
                players = roster.getTeam4Players();
                pit = roster.getTeam4Pit();
                teamName = "D";
                captain = roster.getTeam4Captain();
                break;
        }


        // Example: players {"12"}, pit {"40"} and captain "12" give team=A,
        // participants[12][role]=Player, participants[40][role]=Pit Crew and
        // participants[12][coach]=1.
        data.put("team", teamName);
        if (players != null) {
            for (String player : players) {
                data.put("participants[" + player + "][role]", "Player");
            }
        }
        // Pit entries are written after players, so a name in both lists ends up as Pit Crew
        // because its map key is overwritten.
        if (pit != null) {

            for (String pitplayer : pit) {
                data.put("participants[" + pitplayer + "][role]", "Pit Crew");
            }
        }
        if (captain != null) {
            data.put("participants[" + captain + "][coach]", "1");
        }

        RestService roasterService = ServiceFactory.createService(RestService.class, roster.getTournamentCode());
        roasterService.updateGameRoster(roster.getTournamentCode(), roster.getGameId(), data, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // The result only sets and saves the stored roster's uploaded flag: the roster sent
                // may have been saved again since (the other team's save), and is not written back.
                setUploaded(roster, true);
            }

            @Override
            public void failure(RetrofitError error) {
                setUploaded(roster, false);
            }
        });
    }

    /**
     * Shared by both roster callbacks. Only the uploaded flag of the reloaded record changes.
     */
    private static void setUploaded(GameRoster roster, boolean uploaded) {
        GameRosterDao dao = new GameRosterDao();
        GameRoster stored = dao.findByGameId(roster.getGameId());
        stored.setUploaded(uploaded);
        dao.saveSilence(stored);
    }

    /**
     * Finds the game that follows gameId in the cached game list for the tournament. No request is
     * made.
     */
    public GameInfoModel getNextGame(String tournamentCode, String gameId) {
        RequestCacheDao requestCacheDao = new RequestCacheDao();
        // The cache key comes from ServiceFactory.getConfigUrl. With no entry under it, the result
        // is null.
        String url = ServiceFactory.getConfigUrl(tournamentCode);

        RequestCache requestCache = requestCacheDao.findByRequest(url);

        if (requestCache == null) {
            return null;
        }

        String filter = PrefUtils.getTournamentFieldFilter(PaintBallApp.getContext());

        List<GameInfoModel> gameInfoModels = new Gson().fromJson(requestCache.getData(), new TypeToken<ArrayList<GameInfoModel>>() {
        }.getType());

        // The field filter is a case-insensitive substring match. Filter "f1" keeps a game on
        // field "Field F1" and drops one on "Field F2".
        if (filter != null && filter.length() > 0) {
            Iterator<GameInfoModel> gameInfoModelIterator = gameInfoModels.iterator();
            filter = filter.toUpperCase();
            while (gameInfoModelIterator.hasNext()) {
                GameInfoModel model = gameInfoModelIterator.next();
                if (!model.getField().toUpperCase().contains(filter)) {
                    gameInfoModelIterator.remove();
                }
            }
        }

        // currentIndex holds the position after the match. With ids [g1, g2, g3], gameId g2 gives
        // 2 and returns g3. g3 gives 3, which is out of range, so the result is null, as it is
        // when the id is absent.
        int currentIndex = -1;
        for (int i = 0; i < gameInfoModels.size(); i++) {
            if (gameInfoModels.get(i).getGameId().equals(gameId)) {
                currentIndex = i + 1;
                break;
            }
        }

        if (currentIndex > -1 && gameInfoModels.size() > currentIndex) {
            return gameInfoModels.get(currentIndex);
        } else {
            return null;
        }
    }

    /**
     * Used by the game loaders. failure carries no error detail, cached data or not.
     */
    public interface LoadGamesCallback {
        public void success(List<GameInfoModel> games);

        public void failure();
    }

    /**
     * Used for rosters and settings. success receives the parsed network or cached value.
     */
    public interface LoadCallback<T> {
        public void success(T result);

        public void failure();
    }

    /**
     * uploadGame calls this only after the server answered. Its early returns report nothing.
     */
    public interface UploadGameCallback {
        public void success();

        public void failure();
    }
}
