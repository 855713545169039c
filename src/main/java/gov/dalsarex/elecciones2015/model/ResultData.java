package gov.dalsarex.elecciones2015.model;

import java.util.ArrayList;

/**
 * Holds one result set as plain fields; the setters do no checks, so values are stored exactly as
 * given.
 */
public class ResultData {

    String electionDate;

    String status;

    String region;

    int totalVotes;

    int turnout;

    String source;

    int seats;

    int pending;

    String title;

    String note;

    public int getValidVotes() {
        return validVotes;
    }

    public void setValidVotes(int validVotes) {
        this.validVotes = validVotes;
    }

    int validVotes;

    int nullVotes;

    /**
     * Separate from totalVotes; the two are set and read independently.
     */
    int total;

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    /**
     * Raw list, created at construction, so getItems never returns null; the caller fills it and
     * must know the element type.
     */
    ArrayList<StatusInfo> items = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setElectionDate(String electionDate) {
        this.electionDate = electionDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public void setTurnout(int turnout) {
        this.turnout = turnout;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setNullVotes(int nullVotes) {
        this.nullVotes = nullVotes;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getElectionDate() {
        return electionDate;
    }

    public String getStatus() {
        return status;
    }

    public int getSeats() {
        return seats;
    }

    public int getPending() {
        return pending;
    }

    public int getTotal() {
        return total;
    }

    public int getTurnout() {
        return turnout;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the live list, not a copy; changes made through it change this object.
     */
    public ArrayList<StatusInfo> getItems() {
        return items;
    }

    public int getNullVotes() {
        return nullVotes;
    }

    public String getRegion() {
        return region;
    }

    public String getNote() {
        return note;
    }
}
