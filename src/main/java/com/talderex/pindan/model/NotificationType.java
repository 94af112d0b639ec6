/*
 * Kinds of notification, each tied to the string that the JSON carries for it, plus a Gson
 * deserializer that maps that string back to a constant.
 */
package com.talderex.pindan.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public enum NotificationType {

    UNKNOWN("unknown"),
    REPLIED_COMMENT("comment_be_replied"), // 评论收到回复
    NEW_COMMENT("new_comment_in_story"), // 拼单有新的评论
    NEW_ORDER("new_order_in_story"), // 拼单有新的订单
    OPEN_STORY("story_be_opened"), // 拼单开始
    REACH_TARGET_QUANTITY("target_quantity_reached"), // 拼单达成目标
    REFUSE_ORDER("order_be_refused"), // 用户订单被拒绝
    COMMODITY_ARRIVED("commodity_arrived"), // 商品到货
    CANCEL_STORY("story_be_canceled"), // 发起取消拼单
    STORY_ADMIN_CLOSED("story_admin_closed"); // 拼单被管理员关闭

    /**
     * The JSON string for this constant; GsonAdapter matches on this value, not on the enum name.
     */
    private String value;

    private NotificationType(String value) {
        this.value = value;
    }

    public static class GsonAdapter implements JsonDeserializer<NotificationType> {
        /**
         * Scans values() in order and compares each constant's value. For example,
         * "commodity_arrived" yields COMMODITY_ARRIVED, while any string that no constant holds
         * yields UNKNOWN instead of an exception.
         */
        public NotificationType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String type = json.getAsString();
            for (NotificationType n : values()) {
                if (n.value.equals(type)) {
                    return n;
                }
            }
            return UNKNOWN;
        }
    }
}
