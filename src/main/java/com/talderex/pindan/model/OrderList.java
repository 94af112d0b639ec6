/*
 * Holds one page of orders as Gson decodes it, with a last_id value and a more flag; PindanRequest
 * caches every order it contains.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList {

    @Expose
    public List<Order> orders;

    @Expose
    @SerializedName("last_id")
    public int lastId;

    @Expose
    public boolean more;

}
