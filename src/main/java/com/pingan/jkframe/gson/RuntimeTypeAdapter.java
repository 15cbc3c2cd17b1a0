/*
 * Serializes an abstract type with a "_TYPE" field naming the concrete class, and reads that field
 * back to pick the class to deserialize into. Names are resolved by trying each package prefix
 * with Class.forName, and the found class is cached per name in a concurrent map. A type given by
 * the RuntimeType annotation is used when "_TYPE" is absent or unresolvable, and is written
 * without a "_TYPE" field.
 */
package com.pingan.jkframe.gson;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pingan.jkframe.data.RuntimeType;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * json运行时确定类型的adapter
 */
public class RuntimeTypeAdapter<T> implements JsonDeserializer<T>, JsonSerializer<T> {
    /**
     * Only names that resolved are cached, so an unknown name is looked up again on each call.
     */
    private final Map<String, Class<?>> typeCache = Maps.newConcurrentMap();
    private final Class<?> fallbackType;
    private final Set<String> packagePrefixes;

    private RuntimeTypeAdapter(Class<T> baseClass, String... packages) {
        // check if baseClass is a abstract or interface type
        int modifiers = baseClass.getModifiers();
        // Concrete base classes are rejected with IllegalArgumentException.
        Preconditions.checkArgument(Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers));

        // get the fallback type if any
        RuntimeType rt = baseClass.getAnnotation(RuntimeType.class);
        fallbackType = (rt == null) ? null : NullUtil.resolveSubtype(baseClass, rt.value());

        // lookup in the package of baseClass and in the given packages
        packagePrefixes = Sets.newHashSet();
        // The trailing dot lets a simple name be appended, e.g. "Foo" under package "a.b" becomes
        // "a.b.Foo".
        packagePrefixes.add(baseClass.getPackage().getName() + ".");
        for (String aPackage : packages)
            packagePrefixes.add(aPackage + ".");
    }

    public static <T> RuntimeTypeAdapter<T> create(Class<T> baseClass, String... packages) {
        return new RuntimeTypeAdapter<T>(baseClass, packages);
    }

    private Class<?> resolveType(JsonElement json) {
        // Assumes the element is a JSON object; any other element fails this cast with
        // ClassCastException.
        JsonObject object = (JsonObject) json;
        JsonElement element = object.get("_TYPE");
        if (element == null) {
            return fallbackType;
        }

        // get from cache first
        String typeName = element.getAsString();
        Class<?> cacheType = this.typeCache.get(typeName);
        if (cacheType != null)
            return cacheType;

        // The prefixes are in a hash set, so if one simple name exists in two packages, which
        // class wins is not defined.
        for (String prefix : packagePrefixes) {
            try {
                Class<?> type = Class.forName(prefix + typeName);
                typeCache.put(typeName, type);
                return type;
            } catch (ClassNotFoundException ignore) {
            }
        }
        return fallbackType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Class<?> subtype = resolveType(json);
        // With no fallback type and no resolvable name, the result is null rather than an error.
        if (subtype == null)
            return null;

        return (T) context.deserialize(json, subtype);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement element = context.serialize(src);
        // Only the simple class name is written, so the reader must find the class under one of
        // its prefixes. Objects of exactly the fallback class are written without "_TYPE" because
        // a reader falls back to that class anyway.
        if (fallbackType == null || !fallbackType.equals(src.getClass())) {
            JsonObject object = (JsonObject) element;
            object.add("_TYPE", new JsonPrimitive(src.getClass().getSimpleName()));
        }
        return element;
    }

}
