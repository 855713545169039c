package gov.dalsarex.elecciones2015.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gov.dalsarex.elecciones2015.sorting.ValueComparator;

/**
 * Result row that also keeps its list and parent codes, a color, total, second percentage and a
 * raw list of child items.
 */
public class ResultGroup extends ResultBase {

    // Default list code set to -1
    int listCode = -1;
    /**
     * The parent list code stays -1 until set.
     */
    int parentCode=-1;
    /**
     * The color defaults to six zeros until set.
     */
    String color = "000000";
    int total = 0;
    float percentage2 = 0.0f;
    List items = new ArrayList();

    public int getParentCode() {
        return parentCode;
    }

    /**
     * Stores into percentage2; the getter divides by 100, so 12.5 reads back as 0.125.
     */
    public void setPercentage2(float percentage2) {
        this.percentage2 = percentage2;
    }

    public void setListCode(int listCode) {
        this.listCode = listCode;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * A null list is ignored; items are appended without removing duplicates.
     */
    public void addItems(List newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public String getColor() {
        return color;
    }

    public void setParentCode(int parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * Sorts the whole list, including items added earlier, not just the new ones.
     */
    public void addAndSortItems(List newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        Collections.sort(items, new ValueComparator());
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getPercentage2() {
        return percentage2 / 100;
    }



    /**
     * Returns the live list, so changes by the caller alter this group.
     */
    public List getItems() {
        return items;
    }


}
