// Plain stand-in for the Facebook SDK's GraphResponse (no Facebook service behind it): the raw
// answer of a graph request.
package com.facebook;

public class GraphResponse {
    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + rawResponse + "}";
    }
}
