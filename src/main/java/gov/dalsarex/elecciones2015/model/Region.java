/*
 * Keeps a name, question and answer plus an ordered list of Candidate entries; addCandidate
 * appends, so getCandidate(i) follows insertion order.
 */
package gov.dalsarex.elecciones2015.model;

import java.util.ArrayList;

/**
 * A FAQ group: its id, question and answer, with its own ordered list of questions.
 */
public class Region {

    private String name;

    private String question;

    private String answer;

    private ArrayList candidates = new ArrayList<>();

    /**
     * Throws IndexOutOfBoundsException for an i outside the list, and ClassCastException if a
     * non-Candidate was added to the raw list through getCandidates.
     */
    public Candidate getCandidate (int i) {
        return (Candidate) candidates.get(i);
    }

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

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }
}
