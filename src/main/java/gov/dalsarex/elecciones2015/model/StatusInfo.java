/*
 * Pairs a label with an on/off flag; the flag is false and the label null until their setters run.
 */
package gov.dalsarex.elecciones2015.model;

public class StatusInfo {

    String label;

    boolean enabled;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
