package gov.dalsarex.elecciones2015.model;

import java.util.ArrayList;

/**
 * A named region with its own ordered candidate list.
 */
public class Region {

    private String name;

    private String code;

    private String summary;

    private ArrayList candidates = new ArrayList<>();

    public Candidate getCandidate (int i) {
        // Throws if i is out of range, and ClassCastException if a non-Candidate was put into the
        // raw list.
        return (Candidate) candidates.get(i);
    }

    /**
     * Returns the live list, so callers can add to or clear the region's candidates.
     */
    public ArrayList getCandidates() {
        return candidates;
    }

    public void addCandidate(Candidate c) {
        candidates.add(c);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }
}
