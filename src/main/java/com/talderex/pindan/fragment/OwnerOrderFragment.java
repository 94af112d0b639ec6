/*
 * Declares a fragment subclass that adds no members of its own.
 */
package com.talderex.pindan.fragment;

public class OwnerOrderFragment extends BaseFragment {
}
