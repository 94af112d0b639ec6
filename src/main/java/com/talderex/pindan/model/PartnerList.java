/*
 * Holds the partners array of a response, which Gson decodes into Partner objects.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PartnerList {

    @Expose
    public List<Partner> partners;
}
