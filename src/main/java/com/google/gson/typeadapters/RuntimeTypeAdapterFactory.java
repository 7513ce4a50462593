/*
 * Copyright (C) 2011 Google Inc.
 *
 * Licensed under the Apache License, Version 2.0 (the "License");
 * you may not use this file except in compliance with the License.
 * You may obtain a copy of the License at
 *
 *      http://www.apache.org/licenses/LICENSE-2.0
 *
 * Unless required by applicable law or agreed to in writing, software
 * distributed under the License is distributed on an "AS IS" BASIS,
 * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.
 * See the License for the specific language governing permissions and
 * limitations under the License.
 */

package com.google.gson.typeadapters;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The feed's copy of Gson's extras RuntimeTypeAdapterFactory: adapts values whose runtime type may differ from their
 * declaration type, by a label (the subtype's simple name) in a type field of the JSON object.
 * <p>
 * Two differences from the stock class, which the feed model needs:
 * <ul>
 * <li>the default type field is {@value #DEFAULT_TYPE_FIELD_NAME}, not {@code "type"}, because conditions use
 * {@code "type"} for their own data (CustomCondition's attribute key), e.g.
 * {@code {"@type": "CustomCondition", "type": "premium", "operator": "=", "value": "true"}};</li>
 * <li>an object with an unknown or missing label is read as the subtype registered last (the feed registers its
 * UnknownCard / UnknownAction / UnknownCondition last; the model removes those after parsing) instead of failing.</li>
 * </ul>
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    public static final String DEFAULT_TYPE_FIELD_NAME = "@type";

    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * registerSubtype fills both maps together, so they stay mirror images, and insertion order is
     * kept.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<String, Class<?>>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<Class<?>, String>();
    /**
     * Label of the most recent registration; it is null until the first one, and then unknown
     * labels fail in read.
     */
    private String fallbackLabel;

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        // Both arguments are required, so a null fails at once rather than later during parsing.
        if (typeFieldName == null || baseType == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    /**
     * Creates a new runtime type adapter using for {@code baseType} using {@code typeFieldName} as the type field
     * name. Type field names are case sensitive.
     */
    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<T>(baseType, typeFieldName);
    }

    /**
     * Creates a new runtime type adapter for {@code baseType} using {@value #DEFAULT_TYPE_FIELD_NAME} as the type
     * field name.
     */
    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new RuntimeTypeAdapterFactory<T>(baseType, DEFAULT_TYPE_FIELD_NAME);
    }

    /**
     * Registers {@code type} identified by {@code label}. Labels are case sensitive. The subtype registered last is
     * the fallback for unknown labels.
     *
     * @throws IllegalArgumentException if either {@code type} or {@code label} have already been registered on this
     *                                  type adapter.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        // Checked before either put, so a rejected duplicate leaves the maps and the fallback
        // unchanged.
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        // Each registration moves the fallback, so the order of registerSubtype calls decides
        // which subtype absorbs unknown labels.
        fallbackLabel = label;
        return this;
    }

    /**
     * Registers {@code type} identified by its {@link Class#getSimpleName simple name}. Labels are case sensitive.
     *
     * @throws IllegalArgumentException if either {@code type} or its simple name have already been registered on
     *                                  this type adapter.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type) {
        // A nested class is labelled by its own simple name alone, without the outer class.
        return registerSubtype(type, type.getSimpleName());
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base type is handled; a field declared as a subtype gets null here, so
        // Gson falls back to its other factories for it.
        if (type.getRawType() != baseType) {
            return null;
        }

        // Delegates are resolved once per create call, so subtypes registered afterwards are
        // absent from these maps.
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<String, TypeAdapter<?>>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<Class<?>, TypeAdapter<?>>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets the adapter Gson would
            // otherwise use for it instead of recursing back here.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        // The nullSafe() wrapper writes null values as JSON null and reads a JSON null token as
        // null, before read or write run.
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole value is parsed into a tree first because the label may appear after
                // other fields.
                JsonElement jsonElement = Streams.parse(in);
                if (jsonElement.isJsonNull()) {
                    return null;
                }
                // getAsJsonObject throws for a JSON array or primitive; removing the label from
                // the tree keeps the delegate from seeing it as data.
                JsonElement labelJsonElement = jsonElement.getAsJsonObject().remove(typeFieldName);
                // A primitive label is read as text, so a number 5 looks up "5"; an object or
                // array label counts as missing.
                String label = labelJsonElement != null && labelJsonElement.isJsonPrimitive()
                    ? labelJsonElement.getAsString() : null;
                @SuppressWarnings("unchecked") // registration requires that subtype extends T
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                // Example: with Card and UnknownCard registered in that order, {"@type": "Promo"}
                // or an object without "@type" is read by UnknownCard's delegate.
                if (delegate == null) {
                    delegate = (TypeAdapter<R>) labelToDelegate.get(fallbackLabel);
                }
                // Reached when no subtype existed at create time, or when the fallback label was
                // registered after create built these maps.
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named " + label
                        + "; did you forget to register a subtype?");
                }
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The lookup is by exact runtime class, so an unregistered subclass of a
                // registered subtype fails here.
                Class<?> srcType = value.getClass();
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked") // registration requires that subtype extends T
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                        + "; did you forget to register a subtype?");
                }
                // getAsJsonObject requires each subtype to serialize as a JSON object.
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                // Copying into a new object puts the label first, e.g. {"@type":
                // "CustomCondition", ...}, ahead of the delegate's fields.
                JsonObject clone = new JsonObject();
                clone.add(typeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
                    clone.add(e.getKey(), e.getValue());
                }
                Streams.write(clone, out);
            }
        }.nullSafe();
    }
}
