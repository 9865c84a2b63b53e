/*
 * Holds a place-details reply as Gson parsed it from JSON, exposing the result, attributions,
 * status and error message through getters.
 */
package com.alrenix.taxi.search.nearby.net.model;

import lombok.Data;

@Data
public class PlaceDetailsResponse {

    private final String[] htmlAttributions;

    private final DetailResults result;

    private final String errorMessage;

    /**
     * Gson fills each field from its snake_case key, such as error_message.
     */
    private final String status;

    public String[] getHtmlAttributions() {
        return htmlAttributions;
    }

    public DetailResults getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStatus() {
        return status;
    }
}
