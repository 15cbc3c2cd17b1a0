/*
 * Turns a Request's annotated fields into FieldEntry objects by reflection, walking from the
 * request's class up through its superclasses. Each field with FormField, FileField or PathField
 * and a non-null value yields one entry of that kind, with its wire name and string value.
 * ApiServiceClient later sorts these entries into query, form, multipart, path or file content.
 */
package com.pingan.jkframe.api;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.pingan.jkframe.request.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 收集注解的字段
 * 
 */
public class FieldEntryUtil {

    /**
     * 将带注解的字段实体化
     * @throws IOException 
     */
    public static List<FieldEntry> collectFieldEntries(Request request) throws IOException {
        List<FieldEntry> fields = Lists.newArrayList();
        // 查找所有字段，包括父类中的字段
        Class<?> clazz = request.getClass();
        while (true) {
            // 把带注解的字段放进fieldEntries中
            for (Field field : clazz.getDeclaredFields()) {
                // A field carrying several of these annotations yields one entry: FormField wins
                // over FileField, which wins over PathField.
                if (field.isAnnotationPresent(FormField.class) || field.isAnnotationPresent(FileField.class) || field.isAnnotationPresent(PathField.class)) {
                    FieldEntry fieldEntry = null;
                    field.setAccessible(true);
                    Object value = null;
                    try {
                        value = field.get(request);
                    } catch (Exception e) {
                    }
                    // Null values and fields whose read fails are skipped, so they send nothing
                    // rather than the text "null".
                    if (value == null) {
                        continue;
                    }
                    // Example: int page = 2 annotated with FormField, with empty value and name,
                    // gives the entry page="2".
                    if (field.isAnnotationPresent(FormField.class)) {
                        fieldEntry = new FieldEntry(FormField.class);
                        // An empty annotation value falls back to name(), then to the Java field name.
                        String name = field.getAnnotation(FormField.class).value();
                        if (Strings.isNullOrEmpty(name)) {
                            name = field.getAnnotation(FormField.class).name();
                        }
                        if (Strings.isNullOrEmpty(name)) {
                            name = field.getName();
                        }
                        fieldEntry.setName(name);
                        fieldEntry.setValue(String.valueOf(value));
                    } else if (field.isAnnotationPresent(FileField.class)) {
                        String path = String.valueOf(value);
                        // File existence is checked here, before any HTTP work, so a missing file
                        // fails the whole request with IOException.
                        if (!new File(path).exists()) {
                            throw new IOException("file not found:" + path);
                        }
                        fieldEntry = new FieldEntry(FileField.class);
                        String name = field.getAnnotation(FileField.class).value();
                        if (Strings.isNullOrEmpty(name)) {
                            name = field.getName();
                        }
                        fieldEntry.setName(name);
                        fieldEntry.setValue(path);
                    } else if (field.isAnnotationPresent(PathField.class)) {
                        fieldEntry = new FieldEntry(PathField.class);
                        String name = field.getAnnotation(PathField.class).value();
                        if (Strings.isNullOrEmpty(name)) {
                            name = field.getName();
                        }
                        fieldEntry.setName(name);
                        fieldEntry.setValue(String.valueOf(value));
                    }
                    fields.add(fieldEntry);
                }
            }
            // Stops after the class whose generic superclass is Object, so Object's own members
            // are never scanned; each class's declared fields come before those of its parents.
            if (clazz.getGenericSuperclass() == Object.class) {
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return fields;
    }
}
