/*
 * Wraps one raw mutable list; callers fill it through getItems.
 */
package gov.dalsarex.elecciones2015.model;

import java.util.ArrayList;

public class CandidateList {

    private ArrayList items = new ArrayList();

    public ArrayList getItems() {
        return items;
    }
}
