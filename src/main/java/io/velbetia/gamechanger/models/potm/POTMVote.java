package io.velbetia.gamechanger.models.potm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A player-of-the-match vote: its status (OPEN, CLOSED, COMPLETE or PRE) and the players to vote for.
 */
public class POTMVote {
    @SerializedName("voteStatus")
    @Expose
    private String voteStatus;
    @SerializedName("matchPlayers")
    @Expose
    private List<POTMPlayer> matchPlayers;

    public String getVoteStatus() {
        return voteStatus;
    }

    public List<POTMPlayer> getMatchPlayers() {
        return matchPlayers;
    }
}
