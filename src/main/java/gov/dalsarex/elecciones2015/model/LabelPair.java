/*
 * Mutable pair of title and subtitle strings, both null until set and package-visible to other
 * model classes.
 */
package gov.dalsarex.elecciones2015.model;

public class LabelPair {

    String title;

    String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
