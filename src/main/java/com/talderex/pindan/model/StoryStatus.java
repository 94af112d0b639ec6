/*
 * Turns the status string sent by the server into an enum constant. GsonAdapter returns the first
 * constant whose value equals the JSON string, and returns UNKNOWN when none does.
 */
package com.talderex.pindan.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public enum StoryStatus {

    UNKNOWN("unknown"),
    OPENING("opening"),
    WAITING("waiting"),
    DELIVERING("delivering"),
    CLOSED("closed"),
    FINISHED("finished"),
    RECOMMEND("recommend");

    private String value;

    private StoryStatus(String value) {
        this.value = value;
    }

    public static class GsonAdapter implements JsonDeserializer<StoryStatus> {
        @Override
        public StoryStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final String type = json.getAsString();
            for(StoryStatus orderStatus : StoryStatus.values()) {
                if(orderStatus.value.equals(type)) {
                    return orderStatus;
                }
            }
            // Any unlisted string ends here, so "finished" maps to FINISHED but "canceled", which
            // OrderStatus accepts, becomes UNKNOWN. The match is case-sensitive.
            return StoryStatus.UNKNOWN;
        }
    }
}
