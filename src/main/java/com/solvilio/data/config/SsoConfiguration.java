/*
 * Holds a raw, untyped List of session cookie entries; element types are not checked on get or
 * set.
 */
package com.solvilio.data.config;

import java.util.List;

public class SsoConfiguration
{
	public List webSEALSessionCookies;

	public List getWebSEALSessionCookies()
	{
		return webSEALSessionCookies;
	}

	public void setWebSEALSessionCookies(List webSEALSessionCookies) {
		this.webSEALSessionCookies = webSEALSessionCookies;
	}
}
