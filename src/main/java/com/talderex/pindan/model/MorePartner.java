/*
 * A subtype of Partner that adds no fields or methods of its own.
 */
package com.talderex.pindan.model;

public class MorePartner extends Partner {
}
