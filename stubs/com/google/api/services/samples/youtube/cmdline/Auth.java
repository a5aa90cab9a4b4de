package com.google.api.services.samples.youtube.cmdline;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Stand-in for the YouTube samples' Auth class, which no registry serves: the HTTP transport and
 * JSON factory of the served google-http-client packages.
 */
public class Auth {
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();
}
