/*
 * Ordered container of Region objects; getRegion casts the i-th entry and throws for an index
 * outside the list.
 */
package gov.dalsarex.elecciones2015.model;

import java.util.ArrayList;

public class ResultList {

    ArrayList regions = new ArrayList<>();

    public Region getRegion (int i) {
        return (Region) regions.get(i);
    }

    public ArrayList getRegions() {
        return regions;
    }

    public void addRegion(Region r) {
        regions.add(r);
    }
}
