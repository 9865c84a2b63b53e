/*
 * Collects named SOAP call parameters in insertion order and returns the map from build. newWith
 * is a shortcut for a builder that holds one entry.
 */
package com.alrenix.taxi.webservice.ws;

import com.alrenix.taxi.webservice.util.CommonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebserviceParamsBuilder {
	private Map<String, Object> result;

	public WebserviceParamsBuilder() {
		result = new LinkedHashMap<>();
	}

	public static WebserviceParamsBuilder newWith(final String key, final Object value) {
		final WebserviceParamsBuilder newParams = new WebserviceParamsBuilder();
		return newParams.add(key, value);
	}

	public WebserviceParamsBuilder add(final String key, final Object value) {
		if(CommonUtil.isStringEmpty(key)) {
			throw new IllegalArgumentException("WebserviceParamsBuilder(key,value): key is empty.");
		}
		
		// Reusing a key replaces its value but keeps the key in its first position.
		result.put(key, value);
		return this;
	}
	
	public Map<String, Object> build() {
		return result;
	}
}
