// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the Graph API request that was answered.
package com.facebook;

public class GraphResponse {
    private final GraphRequest request;

    GraphResponse(GraphRequest request) {
        this.request = request;
    }

    public GraphRequest getRequest() {
        return request;
    }
}
