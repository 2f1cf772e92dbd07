package app.support2;

import androidx.recyclerview.widget.GridLayoutManager;

public final class NewsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * The flag starts off, so getSpanSize gives 4 for n = 0 and 2 for any other n.
     */
    public NewsSpanSizeLookup(){
        super();
        this.flagEnabled = false;
        this.defaultValue = 4;
        this.alternateValue = 2;
        this.counter = 0;

    }

    /**
     * The fields keep their Java defaults here: flag false and values 0, so getSpanSize returns 0
     * until the caller sets them.
     */
    public NewsSpanSizeLookup(int i) {
        super();
    }

    @Override
    public final int getSpanSize(int n) {

        // 0 always gets defaultValue; with flagEnabled, so does counter + 1 (or 7 once counter reaches 6).

        if (n == 0) {
            return this.defaultValue;
        }

        int returnCode = this.alternateValue;

        if (this.flagEnabled) {
            // Example with the flag on and counter 2: getSpanSize(3) returns defaultValue,
            // getSpanSize(4) returns alternateValue.
            if (this.counter < 6 ? n == this.counter + 1 : n == 7) {
                returnCode = this.defaultValue;
            }
        }

        return returnCode;
    }

    public boolean flagEnabled;

    public int defaultValue;
    public int alternateValue;
    public int counter;
}
