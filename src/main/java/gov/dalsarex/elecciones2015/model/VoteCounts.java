package gov.dalsarex.elecciones2015.model;

/**
 * How many of each office a district elects, from the vote guide. Every count starts at -1, so -1
 * means not set and 0 stays a real zero; readers should check for -1 before showing or summing a
 * value.
 */
public class VoteCounts {

    int nationalSenators = -1;

    int nationalDeputies = -1;

    int mercosurParliamentarians = -1;

    int governors = -1;

    int provincialSenators = -1;

    int provincialDeputies = -1;

    public int getNationalSenators() {
        return nationalSenators;
    }

    public void setNationalSenators(int nationalSenators) {
        this.nationalSenators = nationalSenators;
    }

    public int getNationalDeputies() {
        return nationalDeputies;
    }

    public void setNationalDeputies(int nationalDeputies) {
        this.nationalDeputies = nationalDeputies;
    }

    public int getMercosurParliamentarians() {
        return mercosurParliamentarians;
    }

    public void setMercosurParliamentarians(int mercosurParliamentarians) {
        this.mercosurParliamentarians = mercosurParliamentarians;
    }

    public int getGovernors() {
        return governors;
    }

    public void setGovernors(int governors) {
        this.governors = governors;
    }

    public int getProvincialSenators() {
        return provincialSenators;
    }

    public void setProvincialSenators(int provincialSenators) {
        this.provincialSenators = provincialSenators;
    }

    public int getProvincialDeputies() {
        return provincialDeputies;
    }

    public void setProvincialDeputies(int provincialDeputies) {
        this.provincialDeputies = provincialDeputies;
    }
}
