/*
 * Holds a name and a list of strings that starts empty, is never replaced, and is filled by
 * callers through getItems.
 */
package gov.dalsarex.elecciones2015.model;

import java.util.ArrayList;

public class PartyGroup {

    private String name;

    private ArrayList<String> items = new ArrayList<String>();

    public ArrayList<String> getItems() {
        return items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
