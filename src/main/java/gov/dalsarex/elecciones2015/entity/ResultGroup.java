package gov.dalsarex.elecciones2015.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gov.dalsarex.elecciones2015.sorting.ValueComparator;

/**
 * Result row that also keeps a code, total, second percentage and a raw list of child items.
 */
public class ResultGroup extends ResultBase {

    // Default order set to -1
    int position = -1;
    /**
     * Order stays -1 until set.
     */
    int order=-1;
    /**
     * Code defaults to six zeros until set.
     */
    String code = "000000";
    int total = 0;
    float percentage3 = 0.0f;
    List items = new ArrayList();

    public int getOrder() {
        return order;
    }

    /**
     * Stores into percentage3; the getter divides by 100, so 12.5 reads back as 0.125.
     */
    public void setPercentage2(float percentage3) {
        this.percentage3 = percentage3;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * A null list is ignored; items are appended without removing duplicates.
     */
    public void addItems(List newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public String getCode() {
        return code;
    }

    public void setOrder(int order) {
        this.order = order;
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
        return percentage3 / 100;
    }



    /**
     * Returns the live list, so changes by the caller alter this group.
     */
    public List getItems() {
        return items;
    }


}
