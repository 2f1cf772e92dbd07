/*
 * Keeps only the enum class, taken from the array's component type; readResolve rebuilds an
 * EnumEntries from all of that class's constants in declaration order.
 */
package enums;

import checks.NullChecks;

import java.io.Serializable;

public final class EnumEntriesSerializedForm implements Serializable {
    public final Class enumClass;

    public EnumEntriesSerializedForm(Enum[] entries) {
        NullChecks.checkParameter(entries, "entries");
        Class componentType = entries.getClass().getComponentType();
        NullChecks.checkNotNull(componentType);
        this.enumClass = componentType;
    }

    private final Object readResolve() {
        Object[] constants = this.enumClass.getEnumConstants();
        NullChecks.checkExpression(constants, "getEnumConstants(...)");
        return new EnumEntries((Enum[])constants);
    }
}
