/*
 * Names where a story update came from, each constant carrying a lowercase wire string that the
 * nested GsonAdapter writes to JSON and reads back, while toString gives a localized label looked
 * up through Res. If the adapter is not registered with Gson, Gson uses its own enum handling
 * rather than these strings.
 */
package com.talderex.pindan.model;

import com.talderex.pindan.R;
import com.talderex.pindan.utils.Res;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum UpdateSource {
    UNKNOWN("unknown"),
    OWNER("owner"),
    FRIEND("friend"),
    SECONDARY_FRIEND("secondary_friend"),
    REVERSED_FRIEND("reversed_friend"),
    COMMON_FRIEND("common_friend"),
    NEARBY("nearby"),
    RECOMMEND("recommend");

    /**
     * Wire string that deserialize matches exactly, case included, and serialize writes unchanged;
     * each constant's string is distinct, so a lookup finds at most one match.
     */
    public String value;

    UpdateSource(String v) {
        this.value = v;
    }

    @Override
    public String toString() {
        // Only OWNER, FRIEND, SECONDARY_FRIEND and RECOMMEND get a label; the other four leave s
        // null, so any caller that displays this must handle null.
        String s = null;
        switch (this) {
            case UNKNOWN:
                break;
            case OWNER:
                s = Res.getString(R.string.my_own_story);
                break;
            case FRIEND:
                s = Res.getString(R.string.friend_story);
                break;
            case SECONDARY_FRIEND:
                s = Res.getString(R.string.sec_friend_story);
                break;
            case REVERSED_FRIEND:
                break;
            case COMMON_FRIEND:
                break;
            case NEARBY:
                break;
            case RECOMMEND:
                s = Res.getString(R.string.recommend_story);
                break;
        }
        return s;
    }

    public static class GsonAdapter implements JsonSerializer<UpdateSource>, JsonDeserializer<UpdateSource> {
        public UpdateSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String sourceString = json.getAsString();
            // Scans in declaration order, so "secondary_friend" returns SECONDARY_FRIEND, while
            // "Friend" fails the case-sensitive equals and ends at UNKNOWN.
            for (UpdateSource s : UpdateSource.values()) {
                if (s.value.equals(sourceString)) {
                    return s;
                }
            }
            return UNKNOWN; // Unrecognized values map to UNKNOWN instead of null
        }

        public JsonElement serialize(UpdateSource src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.value);
        }
    }
}
