/*
 * Search record callbacks: click passes a record, delete passes its position.
 */
package com.briveto.lhjy.interfaces;

public interface SearchRecordClickListener {
    void click(String record);

    void delete(int position);
}
