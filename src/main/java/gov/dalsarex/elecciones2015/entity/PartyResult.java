package gov.dalsarex.elecciones2015.entity;

/**
 * One party list's result within an ambit; every percent field is stored on a 0-100 scale and
 * every percent getter returns a fraction.
 */
public class PartyResult {

    /**
     * Ids and order start at -1 until set; counts and percents start at 0.
     */
    int ambitId = -1;
    int listId = -1;
    int order = -1;
    String listName = "";
    String listTitle = "";
    int votes = 0;
    int seats = 0;
    float votesPercent = 0;
    int ballots = 0;
    float seatsPercent = 0;
    int validVotes = 0;
    float ballotsPercent = 0;
    int listVotes = 0;
    float validVotesPercent = 0;
    int blankVotes = 0;
    float listVotesPercent = 0;
    int rank = 0;
    float blankVotesPercent = 0;
    int position = 0;

    public String getListName() {
        return listName;
    }

    public void setVotesPercent(float votesPercent) {
        this.votesPercent = votesPercent;
    }

    public void setAmbitId(int ambitId) {
        this.ambitId = ambitId;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setSeatsPercent(float seatsPercent) {
        this.seatsPercent = seatsPercent;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public int getVotes() {
        return votes;
    }

    public void setBallotsPercent(float ballotsPercent) {
        this.ballotsPercent = ballotsPercent;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSeats() {
        return seats;
    }

    public void setValidVotesPercent(float validVotesPercent) {
        this.validVotesPercent = validVotesPercent;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    /**
     * Divides by 100, so a stored 37.2 reads back as 0.372; callers must not scale it again.
     */
    public float getVotesPercent() {
        return votesPercent / 100;
    }

    public void setListVotesPercent(float listVotesPercent) {
        this.listVotesPercent = listVotesPercent;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getBallots() {
        return ballots;
    }

    public void setBlankVotesPercent(float blankVotesPercent) {
        this.blankVotesPercent = blankVotesPercent;
    }

    public void setBallots(int ballots) {
        this.ballots = ballots;
    }

    /**
     * Same scale as the other percent getters: a stored 10 reads back as 0.1.
     */
    public float getSeatsPercent() {
        return seatsPercent / 100;
    }

    public void setValidVotes(int validVotes) {
        this.validVotes = validVotes;
    }

    public int getValidVotes() {
        return validVotes;
    }

    public void setListVotes(int listVotes) {
        this.listVotes = listVotes;
    }

    public float getBallotsPercent() {
        return ballotsPercent / 100;
    }

    public void setBlankVotes(int blankVotes) {
        this.blankVotes = blankVotes;
    }

    public int getListVotes() {
        return listVotes;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public float getValidVotesPercent() {
        return validVotesPercent / 100;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getBlankVotes() {
        return blankVotes;
    }

    public float getListVotesPercent() {
        return listVotesPercent / 100;
    }

    public int getRank() {
        return rank;
    }

    public float getBlankVotesPercent() {
        return blankVotesPercent / 100;
    }

    public int getPosition() {
        return position;
    }


}
