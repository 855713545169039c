package gov.dalsarex.elecciones2015.model;

/**
 * A single candidate entry.
 */
public class Candidate {

    private String name;

    private String party;

    /**
     * Votes are kept as text, so any numeric use has to parse it first.
     */
    private String votes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
