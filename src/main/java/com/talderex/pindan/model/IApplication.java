/*
 * Lets an implementer hand back the MainApp object through getApp.
 */
package com.talderex.pindan.model;

import com.talderex.pindan.MainApp;

public interface IApplication {
    public MainApp getApp();
}
