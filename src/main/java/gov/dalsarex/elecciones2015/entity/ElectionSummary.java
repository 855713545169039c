package gov.dalsarex.elecciones2015.entity;

/**
 * Holds one ambit: its district code, section code, name, label and title; the codes start at -1
 * and the strings at empty until set.
 */
public class ElectionSummary {

    int code = -1;
    int sectionCode = -1;
    String name = "";
    String label="";
    String title="";

    public ElectionSummary() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSectionCode() {
        return sectionCode;
    }

    /**
     * Title is what InfoLoaderTask compares to spot that the loaded election differs from the one
     * on screen.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    public void setSectionCode(int sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }
}
