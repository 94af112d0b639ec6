/*
 * A name and phone pair for Gson; the empty constructor lets an instance be created first and
 * filled in later.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

public class ContactInfo {
    @Expose public String name;

    @Expose public String phone;

    public ContactInfo(){}

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
