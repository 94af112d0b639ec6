/*
 * Holds shared string constants: Intent action names, Intent extra keys, a host name and four bare
 * keys. Most actions and extras are built by joining a fixed prefix to a suffix, so each key in
 * those groups starts with the same text.
 */
package com.talderex.pindan.common;

public class AppIntents {

    public static final String ACTION_PREFIX = "com.talderex.pindan.action.";
    /**
     * Not built from ACTION_PREFIX, so it does not start with the pindan action text.
     */
    public static final String ACTION_DOUBAN_SHUO = "com.talderex.shuo";
    public static final String EXTRA_PREFIX = "com.talderex.pindan.extra.";

    /**
     * Each value is the prefix plus the name, e.g. ACTION_ALARM_CANCEL is
     * "com.talderex.pindan.action.ACTION_ALARM_CANCEL".
     */
    public static final String
            ACTION_ALARM_ONLINE_CONFIG = ACTION_PREFIX + "ACTION_ALARM_ONLINE_CONFIG",
            ACTION_ALARM_OFFLINE_CHECK = ACTION_PREFIX + "ACTION_ALARM_OFFLINE_CHECK",
            ACTION_ALARM_PULL_MESSAGE = ACTION_PREFIX + "ACTION_ALARM_PULL_MESSAGE",
            ACTION_ALARM_CANCEL = ACTION_PREFIX + "ACTION_ALARM_CANCEL",
            ACTION_ALARM_CLEAR_DATA_CACHE = ACTION_PREFIX + "ACTION_ALARM_CLEAR_DATA_CACHE",
            ACTION_ALARM_CLEAR_IMAGE_CACHE = ACTION_PREFIX + "ACTION_ALARM_CLEAR_IMAGE_CACHE";
    /**
     * Each key is EXTRA_PREFIX plus the suffix exactly as written, so case matters: EXTRA_CMD ends
     * in lowercase "cmd", while EXTRA_FLAGS and EXTRA_CID end in "EXTRA_FLAGS" and "EXTRA_CID",
     * e.g. "com.talderex.pindan.extra.EXTRA_CID".
     */
    public static final String
            EXTRA_URL = EXTRA_PREFIX + "URL",
            EXTRA_CODE = EXTRA_PREFIX + "CODE",
            EXTRA_CMD = EXTRA_PREFIX + "cmd",
            EXTRA_MESSAGE = EXTRA_PREFIX + "MESSAGE",
            EXTRA_TEXT = EXTRA_PREFIX + "TEXT",
            EXTRA_TYPE = EXTRA_PREFIX + "TYPE",
            EXTRA_MAX_ID = EXTRA_PREFIX + "MAX_ID",
            EXTRA_ID = EXTRA_PREFIX + "ID",
            EXTRA_KEY = EXTRA_PREFIX + "KEY",
            EXTRA_KEY2 = EXTRA_PREFIX + "KEY2",
            EXTRA_DATA = EXTRA_PREFIX + "DATA",
            EXTRA_PATH = EXTRA_PREFIX + "PATH",
            EXTRA_INDEX = EXTRA_PREFIX + "INDEX",
            EXTRA_BOOLEAN = EXTRA_PREFIX + "BOOLEAN",
            EXTRA_COUNT = EXTRA_PREFIX + "COUNT",
            EXTRA_START = EXTRA_PREFIX + "START",
            EXTRA_SINCE_ID = EXTRA_PREFIX + "SINCE_ID",
            EXTRA_SUBJECT = EXTRA_PREFIX + "SUBJECT",
            EXTRA_PUSH = EXTRA_PREFIX + "PUSH",
            EXTRA_FLAGS = EXTRA_PREFIX + "EXTRA_FLAGS",
            EXTRA_FROM = EXTRA_PREFIX + "FROM",
            EXTRA_CID = EXTRA_PREFIX + "EXTRA_CID",
            EXTRA_ACCOUNT_SETTING = EXTRA_PREFIX + "ACCOUNT_SETTING";

    public static final String APP_HOST_HOME = "home";
    /**
     * These four keys have no prefix and are the literal strings, e.g. EXTRA_REC_URL is just
     * "rec_url", so senders and readers must both use these constants rather than EXTRA_PREFIX
     * forms.
     */
    public static final String
            EXTRA_REC_POST_ID = "rec_post_id",
            EXTRA_REC_TITLE = "rec_title",
            EXTRA_REC_URL = "rec_url",
            EXTRA_REC_DOUBAN = "rec_douban";

}
