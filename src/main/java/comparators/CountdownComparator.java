package comparators;

import com.sydato.retirementday.models.CountdownItem;

import java.util.Comparator;

/**
 * Orders countdowns by their deadline, the soonest first. The callers' kind changes nothing.
 */
public final class CountdownComparator implements Comparator<CountdownItem> {
    public CountdownComparator(int kind) {
    }

    @Override
    public final int compare(CountdownItem a, CountdownItem b) {
        return Long.compare(a.getTime(), b.getTime());
    }
}
