package enums;

import java.util.List;

// Plain form of a library-internal type used by the library copy enums.EnumEntries.
/** The list of the constants of one enum, in ordinal order. */
public interface EnumEntryList extends List {
}
