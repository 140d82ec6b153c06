/*
 * One-method callback that takes and returns nothing.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.listener;

public interface ActionClickItem {
    void runClick();
}
