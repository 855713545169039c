package gov.dalsarex.elecciones2015.model;

/**
 * Every count starts at -1, so -1 means not set and 0 stays a real zero; readers should check for
 * -1 before showing or summing a value.
 */
public class VoteCounts {

    int seats = -1;

    int votes = -1;

    int percentage = -1;

    int rank = -1;

    int position = -1;

    int delta = -1;

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }
}
