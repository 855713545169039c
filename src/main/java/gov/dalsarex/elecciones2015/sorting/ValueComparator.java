package gov.dalsarex.elecciones2015.sorting;

import gov.dalsarex.elecciones2015.entity.ResultBase;

import java.util.Comparator;

public class ValueComparator implements Comparator {

    /**
     * Orders results by ascending status; a null status throws on unboxing.
     */
    public int compareRank(ResultBase previous, ResultBase next) {
        Integer o1Status = previous.getStatus();
        Integer o2Status = next.getStatus();
        return o1Status.compareTo(o2Status);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw comparator; anything that is not a ResultBase throws ClassCastException.
        return compareRank((ResultBase) o1, (ResultBase) o2);
    }
}
