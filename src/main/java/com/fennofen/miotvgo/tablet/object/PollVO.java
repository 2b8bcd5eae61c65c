/*
 * Holds one poll's question, description, image, status, end date and yes, no and total vote
 * counts, each set and read through plain accessors; setHint keeps nothing.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class PollVO implements Serializable {
    /**
     * Counts start at 0 and string fields start empty. totalVotes is stored as given and is not
     * derived from yesVotes plus noVotes, so callers must keep the three consistent.
     */
    private int totalVotes;
    private int noVotes;
    private int yesVotes;
    private String question = "";
    private String pollId = "";
    private String status = "";
    private String description = "";
    /**
     * The end date is raw text; nothing here parses it or compares it with the current time.
     */
    private String endDate = "";
    private String imageUrl = "";

    public String getQuestion() {
        return this.question;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getPollId() {
        return this.pollId;
    }

    public int getNoVotes() {
        return this.noVotes;
    }

    public int getYesVotes() {
        return this.yesVotes;
    }

    public int getTotalVotes() {
        return this.totalVotes;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Setters accept null, which replaces the empty default and is then returned by the getter.
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setNoVotes(int noVotes) {
        this.noVotes = noVotes;
    }

    public void setYesVotes(int yesVotes) {
        this.yesVotes = yesVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHint(String hint) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
