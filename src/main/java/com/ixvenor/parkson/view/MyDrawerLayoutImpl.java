/*
 * Package-private one-method contract that takes untyped insets and a status-bar background flag.
 */
package com.ixvenor.parkson.view;

interface MyDrawerLayoutImpl {
    void setChildInsets(Object insets, boolean drawStatusBarBackground);
}
