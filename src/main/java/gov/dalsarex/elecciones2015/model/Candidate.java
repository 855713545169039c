/*
 * Plain holder for three strings, name, question and answer, written through setters; each stays
 * null until set, and Region keeps these objects in its list.
 */
package gov.dalsarex.elecciones2015.model;

/**
 * A single FAQ question: its id, question and answer.
 */
public class Candidate {

    private String name;

    private String question;

    private String answer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
