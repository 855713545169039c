/*
 * Lets ResultBase objects be sorted through the raw Comparator interface by casting both arguments
 * and comparing their getIndex values as Integer objects.
 */
package gov.dalsarex.elecciones2015.sorting;

import gov.dalsarex.elecciones2015.entity.ResultBase;

import java.util.Comparator;

public class ValueComparator implements Comparator {

    /**
     * Orders results by ascending row index.
     */
    public int compareIndex(ResultBase previous, ResultBase next) {
        Integer previousIndex = previous.getIndex();
        Integer nextIndex = next.getIndex();
        return previousIndex.compareTo(nextIndex);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // An argument that is not a ResultBase throws ClassCastException. For example, indices 2
        // and 5 give a negative result, so 2 sorts first.
        return compareIndex((ResultBase) o1, (ResultBase) o2);
    }
}
