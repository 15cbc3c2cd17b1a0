/*
 * Maps an id type to and from a bare JSON string through a constructor that takes one String.
 * Serializing writes only getId() as a primitive, not an object. Deserializing reads the element
 * as a string and builds the id through createId, which subclasses may replace.
 */
package com.pingan.jkframe.gson;

import com.google.common.base.Strings;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pingan.jkframe.data.BaseId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

/**
 * json转对象, 基于Id的反序列化实现
 * 
 */
public class IdAdapter<T extends BaseId> implements JsonDeserializer<T>, JsonSerializer<T> {
    private final Constructor<T> constructor;

    /**
     * The constructor may be non-public because it is made accessible. A class with no (String)
     * constructor fails here with IllegalArgumentException, not later while parsing.
     */
    public IdAdapter(Class<T> clazz) {
        try {
            constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (SecurityException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T extends BaseId> IdAdapter<T> create(Class<T> idClass) {
        return new IdAdapter<T>(idClass);
    }

    public JsonElement serializeId(T id, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(id.getId());
    }

    public T deserializeId(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String idString = json.getAsString();
        // An empty string maps to a null id rather than an id with an empty value.
        if (Strings.isNullOrEmpty(idString))
            return null;

        return createId(idString);
    }

    /**
     * can be overridden
     */
    protected T createId(String id) {
        try {
            // Any failure, including an exception thrown by the id's own constructor, is rethrown
            // as IllegalStateException.
            return constructor.newInstance(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeId(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeId(src, typeOfSrc, context);
    }

}
