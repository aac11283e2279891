/*
 * Callback carrying one String; InitNet delivers response text and error messages through it.
 */
package com.briveto.lhjy.interfaces;

public interface NormalStringInterface {
    void click(String result);
}
