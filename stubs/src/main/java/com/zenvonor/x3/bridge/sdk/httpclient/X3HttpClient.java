// Stand-in for the Bridge SDK's HTTP client (the real SDK is not available): called members only.
// It hands on to the JDK's HTTP client.
package com.zenvonor.x3.bridge.sdk.httpclient;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class X3HttpClient
{
    public X3HttpResponse get(String aUrl) throws Exception
    {
        HttpResponse<String> wResp = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create(aUrl)).GET().build(), HttpResponse.BodyHandlers.ofString());
        return new X3HttpResponse(wResp.statusCode(), wResp.headers().firstValue("Content-Encoding").orElse(null),
            wResp.headers().firstValueAsLong("Content-Length").orElse(-1), wResp.body());
    }
}
