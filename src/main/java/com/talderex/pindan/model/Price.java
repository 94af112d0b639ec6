/*
 * Holds an amount with its currency symbol. The arithmetic methods change this object in place and
 * return it for chaining, so callers that must keep the original should copy it first with the
 * copy constructor.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class Price {

    @Expose
    public String symbol;

    @Expose
    public float amount;

    @ParcelConstructor
    public Price() {

    }

    /**
     * Copies both fields, so arithmetic on the new Price leaves the source untouched.
     */
    public Price(Price copy) {
        symbol = copy.symbol;
        amount = copy.amount;
    }

    /**
     * Shows whole amounts without decimals and anything else with two. For example, symbol "$"
     * with 12.0 gives "$12", and with 12.5 gives "$12.50".
     */
    @Override
    public String toString() {
        String format = "%.0f";
        int value = (int) amount;
        if (value != amount) {
            format = "%.2f";
        }
        return symbol + String.format(format, amount);
    }

    /**
     * Mutates this Price and returns it, so p.plus(1).multiply(2) changes p itself.
     */
    public Price plus(float value) {
        amount += value;
        return this;
    }

    public Price minor(float value) {
        amount -= value;
        return this;
    }

    public Price multiply(float value) {
        amount *= value;
        return this;
    }

    public Price divid(float value) {
        amount /= value;
        return this;
    }

}
