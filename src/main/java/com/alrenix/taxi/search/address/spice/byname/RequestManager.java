/*
 * Collects the spice requests started for the current search so that the next search can cancel
 * each one still running before it starts its own.
 */
package com.alrenix.taxi.search.address.spice.byname;

import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {

    private static void printLog(SpiceRequest request) {
    }

    private List<SpiceRequest> requests = new ArrayList<SpiceRequest>();

    public void cancelAllRequests() {
        for (SpiceRequest request : requests) {
            if (!request.isCancelled()) {
                printLog(request);
                request.cancel();
            }
        }
        // Clearing after cancelling leaves only the new search's requests to cancel next time.
        requests.clear();
    }

    public void addRequest(SpiceRequest request) {
        requests.add(request);
    }

}
