/*
 * Plain holder with no checks. The fields have no initializers, so until they are set the name is
 * null and the numbers are zero.
 */
package gov.dalsarex.elecciones2015.entity;

/**
 * Base result row with votes, percentage, seats, name and row index; percentage is stored on a
 * 0-100 scale.
 */
public class ResultBase {

    int votes;
    float percentage;
    int seats;
    String name;
    int index;

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getVotes() {
        return votes;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public float getPercentage() {
        // Divides on each read, so a stored 45.3 returns about 0.453; setPercentage expects the
        // 0-100 value.
        return percentage / 100;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSeats() {
        return seats;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
