/*
 * Pairs a reflected Type with the Class it erases to, worked out once in the constructor by
 * recursing through the Type's shape.
 */
package types;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * A type and its raw class (plain form of a JSON library's type token).
 */
public final class TypeToken {
    public final Type type;
    public final Class rawType;

    public TypeToken(Type type) {
        this.type = type;
        this.rawType = rawTypeOf(type);
    }

    private static Class rawTypeOf(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            // A generic array is erased by erasing its component and making an empty array of it:
            // List<String>[] gives List[].class.
            return java.lang.reflect.Array.newInstance(rawTypeOf(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof WildcardType) {
            // A wildcard takes its first upper bound, so ? extends Number gives Number and a bare
            // ? gives Object.
            return rawTypeOf(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            // Type variables, and any Type of another kind, become Object here whatever their
            // bounds.
            return Object.class;
        }
        return Object.class;
    }
}
