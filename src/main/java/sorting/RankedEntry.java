package sorting;

// Plain form of a library-internal type used by the library copy app.util.SortComparator.
/** An entry that is either preferred or ordered by the rank in its details. */
public class RankedEntry {
    public final boolean preferred;
    public final Details details;

    public RankedEntry(boolean preferred, int rank) {
        this.preferred = preferred;
        this.details = new Details(rank);
    }

    public boolean isPreferred() {
        return preferred;
    }

    public Details getDetails() {
        return details;
    }

    /**
     * The rank of an entry; lower ranks come first.
     */
    public static class Details {
        public final int rank;

        public Details(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }
    }
}
