// Plain stand-in for the App42 SDK's Game (no App42 server behind it): a game and a list of its
// scores. Plain fields so it survives a Gson round trip.
package com.shephertz.app42.paas.sdk.android.game;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class Game {
    private String name;
    private ArrayList<Score> scoreList = new ArrayList<>();

    public Game() {
    }

    Game(String name, ArrayList<Score> scoreList) {
        this.name = name;
        this.scoreList = scoreList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Score> getScoreList() {
        return scoreList;
    }

    public static class Score {
        private String userName;
        private BigDecimal value;
        private String scoreId;
        private Date createdOn;

        public Score() {
        }

        Score(String userName, BigDecimal value, String scoreId, Date createdOn) {
            this.userName = userName;
            this.value = value;
            this.scoreId = scoreId;
            this.createdOn = createdOn;
        }

        public String getUserName() {
            return userName;
        }

        public BigDecimal getValue() {
            return value;
        }

        public String getScoreId() {
            return scoreId;
        }

        public Date getCreatedOn() {
            return createdOn;
        }
    }
}
