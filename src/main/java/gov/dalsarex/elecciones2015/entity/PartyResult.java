/*
 * Plain data holder with no logic beyond field access. Setters store what they are given and
 * nothing checks ranges, so negative counts, percents above 100, or counted tables above the total
 * are kept as given. Each percent is set separately from its count, so no getter derives a percent
 * from the counts.
 */
package gov.dalsarex.elecciones2015.entity;

/**
 * The totals of one ambit: date and time of the count, tables, electors, participation and
 * positive, blank, null and contested votes; every percent field is stored on a 0-100 scale and
 * every percent getter returns a fraction.
 */
public class PartyResult {

    /**
     * The codes start at -1 until set; counts and percents start at 0.
     */
    int electionCode = -1;
    int districtCode = -1;
    int sectionCode = -1;
    /**
     * Date and time are kept as plain strings; nothing here parses or validates their format.
     */
    String date = "";
    String time = "";
    int totalTables = 0;
    /**
     * Not limited by totalTables; the two are set independently.
     */
    int countedTables = 0;
    /**
     * Supplied through its setter rather than computed from countedTables and totalTables.
     */
    float countedTablesPercent = 0;
    int electors = 0;
    float participationPercent = 0;
    /**
     * A count and its percent are separate fields; updating one leaves the other unchanged.
     */
    int positiveVotes = 0;
    float positiveVotesPercent = 0;
    int blankVotes = 0;
    float blankVotesPercent = 0;
    int nullVotes = 0;
    float nullVotesPercent = 0;
    int contestedVotes = 0;
    float contestedVotesPercent = 0;
    int candidateCount = 0;

    public String getDate() {
        return date;
    }

    public void setCountedTablesPercent(float countedTablesPercent) {
        this.countedTablesPercent = countedTablesPercent;
    }

    public void setElectionCode(int electionCode) {
        this.electionCode = electionCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setParticipationPercent(float participationPercent) {
        this.participationPercent = participationPercent;
    }

    public void setDistrictCode(int districtCode) {
        this.districtCode = districtCode;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotalTables() {
        return totalTables;
    }

    public void setPositiveVotesPercent(float positiveVotesPercent) {
        this.positiveVotesPercent = positiveVotesPercent;
    }

    public void setSectionCode(int sectionCode) {
        this.sectionCode = sectionCode;
    }

    public int getCountedTables() {
        return countedTables;
    }

    public void setBlankVotesPercent(float blankVotesPercent) {
        this.blankVotesPercent = blankVotesPercent;
    }

    public void setTotalTables(int totalTables) {
        this.totalTables = totalTables;
    }

    public float getCountedTablesPercent() {
        // Divides by 100 on each read, so a stored 87.5 returns 0.875. A caller that passes 0.875
        // to the setter gets 0.00875 back, so setters expect the 0-100 value.
        return countedTablesPercent / 100;
    }

    public void setNullVotesPercent(float nullVotesPercent) {
        this.nullVotesPercent = nullVotesPercent;
    }

    public void setCountedTables(int countedTables) {
        this.countedTables = countedTables;
    }

    public int getElectors() {
        return electors;
    }

    public void setContestedVotesPercent(float contestedVotesPercent) {
        this.contestedVotesPercent = contestedVotesPercent;
    }

    public void setElectors(int electors) {
        this.electors = electors;
    }

    public float getParticipationPercent() {
        // Scaled like the other percent getters: a stored 100 returns 1.0 and the initial 0
        // returns 0.
        return participationPercent / 100;
    }

    public void setPositiveVotes(int positiveVotes) {
        this.positiveVotes = positiveVotes;
    }

    public int getPositiveVotes() {
        return positiveVotes;
    }

    public void setBlankVotes(int blankVotes) {
        this.blankVotes = blankVotes;
    }

    public float getPositiveVotesPercent() {
        // Float division, so a stored 33.3 returns roughly 0.333 rather than an exact decimal.
        return positiveVotesPercent / 100;
    }

    public void setNullVotes(int nullVotes) {
        this.nullVotes = nullVotes;
    }

    public int getBlankVotes() {
        return blankVotes;
    }

    public void setContestedVotes(int contestedVotes) {
        this.contestedVotes = contestedVotes;
    }

    public float getBlankVotesPercent() {
        return blankVotesPercent / 100;
    }

    public void setCandidateCount(int candidateCount) {
        this.candidateCount = candidateCount;
    }

    public int getNullVotes() {
        return nullVotes;
    }

    public float getNullVotesPercent() {
        // Scaled on read only; no getter changes the stored value.
        return nullVotesPercent / 100;
    }

    public int getContestedVotes() {
        return contestedVotes;
    }

    public float getContestedVotesPercent() {
        // A stored 2 returns 0.02.
        return contestedVotesPercent / 100;
    }

    public int getCandidateCount() {
        return candidateCount;
    }


}
