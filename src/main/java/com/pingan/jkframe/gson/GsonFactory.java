/*
 * Builds the shared Gson configuration for the framework: HTML escaping is off, any value whose
 * class is a Throwable is left out when serializing, and Response values go through a
 * RuntimeTypeAdapter so the concrete subclass survives a round trip. Each createGson call makes a
 * new Gson from the one builder.
 */
package com.pingan.jkframe.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pingan.jkframe.request.Response;

public class GsonFactory {
    private final GsonBuilder gsonBuilder;

    public GsonFactory() {
        // create builder
        gsonBuilder = new GsonBuilder()
                .disableHtmlEscaping()
                .addSerializationExclusionStrategy(new MyExclusionStrategy())
                .registerTypeAdapter(Response.class, RuntimeTypeAdapter.create(Response.class));
    }

    /**
     * Later changes made through getBuilder show up in every Gson created after them, because both
     * methods share the one builder.
     */
    public Gson createGson() {
        return gsonBuilder.create();
    }

    public GsonBuilder getBuilder() {
        return gsonBuilder;
    }

    /**
     * Throwables are dropped by class, so fields holding one are omitted entirely. No field is
     * skipped on its own attributes.
     */
    public static class MyExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // 不序列化Exception;
            return Throwable.class.isAssignableFrom(clazz);
        }

        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return false;
        }

    }
}
