/*
 * Builds the HttpEntity used as a POST body. ApiRequest calls the overload that takes form params
 * when the listener's getFormParams is non-null, and the plain one otherwise.
 */
package com.android.lib.net;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

public interface EntityBuilder {
	HttpEntity buildEntity() throws UnsupportedEncodingException;

	HttpEntity buildEntity(ArrayList<NameValuePair> formParams) throws UnsupportedEncodingException;

	/**
     * A (name,value) pair passed to {@link #buildEntity(ArrayList)}
     */
    static class NameValuePair {
        public String name;
        public String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
