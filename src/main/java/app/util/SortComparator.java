/*
 * Comparator whose ordering is picked by kind: 0 orders byte arrays, 1 and 2 use InstrumentData's
 * own compareTo, 3 uses ErrorReportData's, and any other kind orders RankedEntry values by
 * preference, then rank.
 */
package app.util;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

import java.util.Comparator;

import sorting.RankedEntry;

public final class SortComparator implements Comparator
{
    public final int kind;

    public SortComparator(int nothing)
    {
        kind = nothing;
    }

    @Override
    public final int compare(Object consumer, Object feed)
    {
        switch (kind)
        {
            case 0:
                final byte[] a = (byte[]) consumer;
                final byte[] b = (byte[]) feed;
                // Length decides first, so a shorter array sorts before a longer one; for equal
                // lengths the first differing byte decides as a signed value, e.g. {1, 2} against
                // {1, -1} gives 2 - (-1) = 3.
                if (a.length == b.length)
                {
                    for (int i = 0; i < a.length; i++)
                    {
                        final byte aa = a[i];
                        final byte bb = b[i];
                        if (aa != bb)
                        {
                            return aa - bb;
                        }
                    }
                    return 0;
                }
                return a.length - b.length;
            case 1:
                final InstrumentData o1c = (InstrumentData) consumer;
                final InstrumentData o2c = (InstrumentData) feed;
                return o1c.compareTo(o2c);
            case 2:
                final InstrumentData o1cr = (InstrumentData) consumer;
                final InstrumentData o2cr = (InstrumentData) feed;
                return o1cr.compareTo(o2cr);
            case 3:
                final ErrorReportData o1e = (ErrorReportData) consumer;
                final ErrorReportData o2e = (ErrorReportData) feed;
                return o1e.compareTo(o2e);
            default:
                final RankedEntry entryA = (RankedEntry) consumer;
                final RankedEntry entryB = (RankedEntry) feed;
                // A preferred entry sorts before a non-preferred one; when both or neither are
                // preferred, the lower rank comes first, e.g. ranks 3 and 5 give a negative
                // result.
                if (entryA.isPreferred() && !entryB.isPreferred())
                {
                    return -1;
                }
                else if (entryB.isPreferred() && !entryA.isPreferred())
                {
                    return 1;
                }
                else
                {
                    return Integer.compare(entryA.getDetails().getRank(), entryB.getDetails().getRank());
                }
        }
    }
}
