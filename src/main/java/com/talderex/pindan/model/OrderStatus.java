/*
 * Turns the status string sent by the server into an enum constant. GsonAdapter scans values() for
 * the first constant whose value equals the JSON string, and falls back to UNKNOWN when none
 * matches.
 */
package com.talderex.pindan.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public enum OrderStatus {

    UNKNOWN("unknown"),
    RECOMMEND("recommend"),
    OPENING("opening"),
    WAITING("waiting"),
    DELIVERING("delivering"),
    REFUSED("refused"),
    CLOSED("closed"),
    CANCELED("canceled"),
    RECEIVED("received");

    private String value;

    private OrderStatus(String value) {
        this.value = value;
    }

    public static class GsonAdapter implements JsonDeserializer<OrderStatus> {

        @Override
        public OrderStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final String type = json.getAsString();
            for (OrderStatus orderStatus : OrderStatus.values()) {
                if (orderStatus.value.equals(type)) {
                    return orderStatus;
                }
            }
            // Any unlisted string, such as "pending", becomes UNKNOWN instead of failing the
            // parse. The comparison is case-sensitive, so "OPENING" also maps to UNKNOWN.
            return OrderStatus.UNKNOWN;
        }

    }

}
