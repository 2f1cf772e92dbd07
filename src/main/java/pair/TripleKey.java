/*
 * Keys a pair of symbols plus a tag. Two keys are equal when their left symbols are equal, their
 * right symbols are equal (two nulls count as equal) and their tags are equal. The hash XORs the
 * three hashes and counts a null right as 0, so equal keys always hash alike.
 */
package pair;

import symbol.Symbol;
import symbol.Tag;

public final class TripleKey {
    /**
     * equals and hashCode call methods on it directly, so it must be non-null there.
     */
    public final Symbol left;
    public final Symbol right;
    /**
     * Must be non-null for equals and hashCode; only toString accepts null, which it prints as
     * "null".
     */
    public final Tag tag;

    public TripleKey(Symbol left, Symbol right, Tag tag) {
        this.left = left;
        this.right = right;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TripleKey)) {
            return false;
        }
        TripleKey other = (TripleKey)obj;
        Symbol left = this.left;
        var leftEqual = left.equals(((TripleKey)obj).left);
        if (!leftEqual) {
            return false;
        }

        Symbol right = this.right;
        Symbol rightOther = ((TripleKey)obj).right;
        boolean useRightEquals = false;
        if (right != null) {
            useRightEquals = right.equals(rightOther);
        } else if (rightOther == null) {
            useRightEquals = true;
        }

        if (!useRightEquals) {
            return false;
        }

        var tag = this.tag;
        var otherTag = other.tag;
        return tag.equals(otherTag);
    }

    @Override
    public final int hashCode() {
        Symbol left = this.left;
        int leftHash = left.hashCode();

        Symbol right = this.right;
        int rightHash = 0;
        if (right != null) {
            rightHash = right.hashCode();
        }

        var tag = this.tag;
        int tagHash = tag.hashCode();

        // XOR ignores order, so keys (a, b, t) and (b, a, t) hash the same and only equals tells
        // them apart.
        return (leftHash ^ rightHash) ^ tagHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        Symbol left = this.left;
        sb.append(left);
        sb.append(" , ");

        Symbol right = this.right;
        sb.append(right);
        sb.append(" : ");

        var tag = this.tag;
        // Prints the tag's int value. If the symbols print as a and b and the tag's value is 3,
        // the result is "[ a , b : 3 ]".
        Object value = "null";
        if (tag != null) {
            value = Integer.valueOf(tag.value);
        }

        sb.append(value);
        sb.append(" ]");

        return sb.toString();
    }
}
