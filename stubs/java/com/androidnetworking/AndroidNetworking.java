// Stands in for Fast Android Networking's com.androidnetworking.AndroidNetworking: request builders.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.GetRequestBuilder get(String url) { return new ANRequest.GetRequestBuilder(url); }

    public static ANRequest.MultiPartBuilder upload(String url) { return new ANRequest.MultiPartBuilder(url); }
}
