package com.google.gson.internal;

import com.google.gson.JsonIOException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Creators of enum collections for the JSON constructor lookup in ResponseCallback: kind 0
 * EnumMap, kind 1 EnumSet, of the enum type named by the type argument.
 */
public final class EnumCollectionConstructor implements ObjectConstructor {
    public final Type type;
    public final int kind;

    public EnumCollectionConstructor(Type type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public Object construct() {
        if (!(this.type instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid " + (this.kind == 0 ? "EnumMap" : "EnumSet") + " type: " + this.type);
        }
        Type elementType = ((ParameterizedType) this.type).getActualTypeArguments()[0];
        if (!(elementType instanceof Class)) {
            throw new JsonIOException("Invalid " + (this.kind == 0 ? "EnumMap" : "EnumSet") + " type: " + this.type);
        }
        if (this.kind == 0) {
            return new EnumMap((Class) elementType);
        }
        return EnumSet.noneOf((Class) elementType);
    }
}
