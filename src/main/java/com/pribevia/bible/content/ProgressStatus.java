/*
 * Callback that reports progress for the Old and New Testament separately, each as an overall
 * total and current value plus a total and current value for books.
 */
package com.pribevia.bible.content;

public interface ProgressStatus {
    void updateOldTestament(int totalProgressValue, int currentProgressValue, int totalBooksProgressValue, int currentBooksProgressValue);
    void updateNewTestament(int totalProgressValue, int currentProgressValue, int totalBooksProgressValue, int currentBooksProgressValue);
}
