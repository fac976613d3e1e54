// Plain stand-in for the App42 SDK's ScoreBoardService (no App42 server behind it): scores kept
// in memory for the process; callbacks run on the calling thread.
package com.shephertz.app42.paas.sdk.android.game;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScoreBoardService {
    private static final class StoredScore {
        final String game;
        final String userName;
        final String scoreId;
        final Date createdOn;
        BigDecimal value;

        StoredScore(String game, String userName, BigDecimal value) {
            this.game = game;
            this.userName = userName;
            this.value = value;
            // The id is a random UUID made on the device; in App42 the server assigns the score
            // id.
            this.scoreId = UUID.randomUUID().toString();
            // The time comes from the device clock, where App42 records the time on its server.
            this.createdOn = new Date();
        }

        Game.Score toScore() {
            return new Game.Score(userName, value, scoreId, new Date(createdOn.getTime()));
        }
    }

    // Highest value first; equal values keep the earlier score first.
    private static final Comparator<StoredScore> BEST_FIRST = new Comparator<StoredScore>() {
        @Override
        public int compare(StoredScore a, StoredScore b) {
            int byValue = b.value.compareTo(a.value);
            return byValue != 0 ? byValue : a.createdOn.compareTo(b.createdOn);
        }
    };

    /**
     * Static, so every ScoreBoardService in the process reads and writes this one list, whereas
     * App42 keeps the scores on its server.
     */
    private static final List<StoredScore> SCORES = new ArrayList<>();

    public void getTopRankings(String gameName, App42CallBack callBack) {
        ArrayList<Game.Score> ranking = new ArrayList<>();
        synchronized (SCORES) {
            for (StoredScore best : bestPerUser(gameName).values()) {
                ranking.add(best.toScore());
            }
        }
        if (ranking.isEmpty()) {
            callBack.onException(new Exception("No scores for game " + gameName));
        } else {
            callBack.onSuccess(new Game(gameName, ranking));
        }
    }

    public void getHighestScoreByUser(String gameName, String userName, App42CallBack callBack) {
        Game result = null;
        synchronized (SCORES) {
            StoredScore best = bestPerUser(gameName).get(userName);
            if (best != null) {
                result = answer(gameName, best);
            }
        }
        if (result == null) {
            callBack.onException(
                    new Exception("No score of " + userName + " for game " + gameName));
        } else {
            callBack.onSuccess(result);
        }
    }

    public void saveUserScore(String gameName, String userName, BigDecimal value,
            App42CallBack callBack) {
        if (gameName == null || userName == null || value == null) {
            callBack.onException(new IllegalArgumentException("Game, user and value are required"));
            return;
        }
        Game result;
        synchronized (SCORES) {
            StoredScore saved = new StoredScore(gameName, userName, value);
            SCORES.add(saved);
            result = answer(gameName, saved);
        }
        callBack.onSuccess(result);
    }

    public void editScoreValueById(String scoreId, BigDecimal value, App42CallBack callBack) {
        Game result = null;
        synchronized (SCORES) {
            for (StoredScore stored : SCORES) {
                if (stored.scoreId.equals(scoreId) && value != null) {
                    stored.value = value;
                    result = answer(stored.game, stored);
                    break;
                }
            }
        }
        if (result == null) {
            callBack.onException(
                    new Exception("No score with id " + scoreId + " to set to " + value));
        } else {
            callBack.onSuccess(result);
        }
    }

    // Each user's best score of the game, best users first. Call with SCORES held.
    private static Map<String, StoredScore> bestPerUser(String gameName) {
        List<StoredScore> ofGame = new ArrayList<>();
        for (StoredScore stored : SCORES) {
            if (stored.game.equals(gameName)) {
                ofGame.add(stored);
            }
        }
        Collections.sort(ofGame, BEST_FIRST);
        Map<String, StoredScore> best = new LinkedHashMap<>();
        for (StoredScore stored : ofGame) {
            if (!best.containsKey(stored.userName)) {
                best.put(stored.userName, stored);
            }
        }
        return best;
    }

    private static Game answer(String gameName, StoredScore score) {
        ArrayList<Game.Score> scores = new ArrayList<>();
        scores.add(score.toScore());
        return new Game(gameName, scores);
    }
}
