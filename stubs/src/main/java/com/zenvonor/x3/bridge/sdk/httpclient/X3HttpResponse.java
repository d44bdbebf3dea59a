// Stand-in for the Bridge SDK's HTTP response (the real SDK is not available): called members only.
package com.zenvonor.x3.bridge.sdk.httpclient;

public class X3HttpResponse
{
    private final int pStatusCode;
    private final String pContentEncoding;
    private final long pContentLength;
    private final String pText;

    X3HttpResponse(int aStatusCode, String aContentEncoding, long aContentLength, String aText)
    {
        pStatusCode = aStatusCode;
        pContentEncoding = aContentEncoding;
        pContentLength = aContentLength;
        pText = aText;
    }

    public int getStatusCode() { return pStatusCode; }
    public String getContentEncoding() { return pContentEncoding; }
    /** The Content-Length header, or -1 without one. */
    public long getContentLength() { return pContentLength; }
    public String getText() { return pText; }
}
