/*
 * Holds one shared Gson, built on first use, that writes nulls, leaves HTML characters unescaped,
 * handles only @Expose fields and uses custom adapters for four model types. setGson replaces it,
 * and every later getDefault call, including MessageReceiver's push parsing, returns the
 * replacement.
 */
package com.talderex.pindan.utils;

import com.talderex.pindan.model.NotificationType;
import com.talderex.pindan.model.OrderStatus;
import com.talderex.pindan.model.StoryStatus;
import com.talderex.pindan.model.UpdateSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
    private static Gson DefaultGson = null;

    public static Gson getDefault() {
        if (DefaultGson == null) {
            DefaultGson = (new GsonBuilder())
                    .serializeNulls()
                    .disableHtmlEscaping()
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(NotificationType.class, new NotificationType.GsonAdapter())
                    .registerTypeAdapter(StoryStatus.class, new StoryStatus.GsonAdapter())
                    .registerTypeAdapter(OrderStatus.class, new OrderStatus.GsonAdapter())
                    .registerTypeAdapter(UpdateSource.class, new UpdateSource.GsonAdapter())
                    .create();
        }
        return DefaultGson;
    }

    public static void setGson(Gson gson) {
        DefaultGson = gson;
    }
}
