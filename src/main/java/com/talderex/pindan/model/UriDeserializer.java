/*
 * Turns a JSON string into an android.net.Uri with Uri.parse; it is the reading half of the pair
 * with UriSerializer, so Uri fields round-trip through Gson as plain strings.
 */
package com.talderex.pindan.model;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UriDeserializer implements JsonDeserializer<Uri> {
    @Override
    public Uri deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return Uri.parse(jsonElement.getAsString());
    }
}
