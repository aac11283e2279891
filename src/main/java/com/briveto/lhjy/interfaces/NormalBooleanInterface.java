/*
 * Callback with one boolean result; InitUser reports login and logout outcomes through it.
 */
package com.briveto.lhjy.interfaces;

public interface NormalBooleanInterface {
    void click(boolean result);
}
