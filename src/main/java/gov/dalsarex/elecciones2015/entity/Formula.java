package gov.dalsarex.elecciones2015.entity;

/**
 * A formula (candidate ticket) of a list, shown under its party; its name is the ticket text.
 */
public class Formula extends ResultBase {

    /**
     * Each code is set on its own after construction; one that is never set stays 0.
     */
    private int formulaCode;
    private int electionCode;
    private int districtCode;
    private int listCode;

    public void setFormulaCode(int formulaCode) {
        this.formulaCode = formulaCode;
    }

    public void setElectionCode(int electionCode) {
        this.electionCode = electionCode;
    }

    public void setDistrictCode(int districtCode) {
        this.districtCode = districtCode;
    }

    public void setListCode(int listCode) {
        this.listCode = listCode;
    }
}
