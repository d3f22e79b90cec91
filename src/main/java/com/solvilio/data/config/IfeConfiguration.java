/*
 * Mutable holder of Ife settings: SSID, domain and URL strings, an enabled flag stored as a
 * string, and isIfeNative.
 */
package com.solvilio.data.config;

public class IfeConfiguration
{
	public String ifeSSID;
	public String ifeDomain;
	public String ifeUrl;
	/**
	 * Text, not a boolean; readers must parse it.
	 */
	public String isIfeEnabled;
	/**
	 * Defaults to true; no setter exists, so only field writes change it.
	 */
	public boolean isIfeNative = true;

	public String getIfeDomain()
	{
		return ifeDomain;
	}

	public String getIfeSSID()
	{
		return ifeSSID;
	}

	public String getIfeUrl()
	{
		return ifeUrl;
	}

	public String getIsIfeEnabled()
	{
		return isIfeEnabled;
	}

	public boolean isIfeNative()
	{
		return isIfeNative;
	}

	public void setIfeDomain(String ifeDomain)
	{
		this.ifeDomain = ifeDomain;
	}

	public void setIfeSSID(String ssid)
	{
		ifeSSID = ssid;
	}

	public void setIfeUrl(String url)
	{
		ifeUrl = url;
	}

	public void setIsIfeEnabled(String isIfeEnabled)
	{
		this.isIfeEnabled = isIfeEnabled;
	}
}
