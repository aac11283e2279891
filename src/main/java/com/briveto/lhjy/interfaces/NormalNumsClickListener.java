/*
 * Callback reporting a clicked int index through its single click method.
 */
package com.briveto.lhjy.interfaces;

public interface NormalNumsClickListener {
    void click(int index);
}
