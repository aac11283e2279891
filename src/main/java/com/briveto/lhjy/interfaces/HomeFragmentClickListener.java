/*
 * Callback reporting an int index; MainActivity uses it to switch tabs.
 */
package com.briveto.lhjy.interfaces;

public interface HomeFragmentClickListener {
    void click(int index);
}
