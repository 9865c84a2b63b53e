/*
 * Counts the outstanding parts of one search, so that ISearchFeedback hears searchBegan once at
 * the start and searchFinished once the count reaches zero. startNewSearch must set the expected
 * count before any part reports back, and addNewSearch adds parts later.
 */
package com.alrenix.taxi.search.search.feedback;

public class SearchFeedbackManager {

    private final ISearchFeedback searchFeedback;

    private int searchCount;

    private boolean showToastOnEmptyResult = false;

    public SearchFeedbackManager(final ISearchFeedback searchFeedback) {
        this.searchFeedback = searchFeedback;
    }

    public void showToastOnEmptyResult() {
        showToastOnEmptyResult = true;
    }

    public void startNewSearch(final int searchCount) {
        searchFeedback.searchBegan();
        this.searchCount = searchCount;
    }

    public void addNewSearch() {
        searchCount++;
    }

    public void partialSearchFinished(final int hintListSize) {
        // The toast flag survives only while every finished part had zero hints. For example, with
        // a count of 2, sizes 0 and then 3 clear it, so searchFinished fires without a toast.
        showToastOnEmptyResult = showToastOnEmptyResult && hintListSize == 0;
        searchCount--;
        // Extra calls push the count below zero, and searchFinished does not fire again until
        // startNewSearch resets it.
        if (searchCount == 0) {
            searchFeedback.searchFinished();
            if (showToastOnEmptyResult) {
                searchFeedback.showToast();
                showToastOnEmptyResult = false;
            }
        }
    }

    public void partialSearchFinished() {
        partialSearchFinished(0);
    }

    public interface ISearchFeedback {

        void searchBegan();

        void searchFinished();

        void showToast();
    }
}
