package gov.dalsarex.elecciones2015.entity;

/**
 * Base result row with rank, percentage, seats, name and status; percentage is stored on a 0-100
 * scale.
 */
public class ResultBase {

    int rank;
    float percentage;
    int seats;
    String name;
    int status;

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    /**
     * Converts the stored 0-100 value to a fraction, so a stored 45.5 reads back as 0.455.
     */
    public float getPercentage() {
        return percentage / 100;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSeats() {
        return seats;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
