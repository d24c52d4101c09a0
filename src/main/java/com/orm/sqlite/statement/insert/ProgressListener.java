/*
 * Callback for batch inserts, given the zero-based index of the row just inserted and the total
 * row count.
 */
package com.orm.sqlite.statement.insert;

public interface ProgressListener {
    void onProgress(int index, int total);
}
