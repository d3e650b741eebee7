package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;

import java.io.Serializable;

/**
 * Metadata information about a Viper configuration.
 */
public class VConfigurationInfo implements Serializable {
	protected String id;
	protected String name;
	protected String description;
	protected String type;
	protected java.util.Locale locale;
	protected java.net.URL smallIcon;
	protected java.net.URL largeIcon;
	protected java.net.URL url;

	/**
	 * Create an empty VConfigurationInfo
	 */
	public VConfigurationInfo() {}

	/**
	 * Create a VConfigurationInfo with the given id, url, locale, name, description,
	 * type, smallIcon and largeIcon. SmallIcon and largeIcon are exact references to
	 * the icons; the context path specified by the url parameter is ignored.
	 */
	public VConfigurationInfo(String id, java.net.URL url, java.util.Locale locale,
			String name, String description, String type, java.net.URL smallIcon,
			java.net.URL largeIcon) {
		this.id = id;
		this.url = url;
		this.locale = locale;
		this.name = name;
		this.description = description;
		this.type = type;
		this.smallIcon = smallIcon;
		this.largeIcon = largeIcon;
	}

	/**
	 * Get the partial Viper context path to this Viper configuration,
	 * as a String.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the partial Viper context path to this Viper configuration,
	 * as a String. There is no validation of the content and format
	 * of this context path from this method.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the full Viper context path to this configuration, as a URL.
	 */
	public java.net.URL getURL() {
		return this.url;
	}

	/**
	 * Set the full Viper context path to this configuration. There
	 * is no validation of the content and format of this URL from this method.
	 * The method assumes that the smallIcon and largeIcon attributes
	 * for this object have already been set, and adjusts their values to
	 * use the new context path given by the url parameter. The smallIcon and
	 * largeIcon attributes should specify the full path to the icons - see
	 * getSmallIcon().
	 */
	public void setURL(java.net.URL url) {
		this.url = url;
		// try to adjust the small and large icons so that their contexts are the
		// same as the one specified by the passed URL
		String temp = smallIcon.getFile();
		String smallIconFile = temp.substring(temp.indexOf("toolboxes"), temp.length());
		temp = largeIcon.getFile();
		String largeIconFile = temp.substring(temp.indexOf("toolboxes"), temp.length());
		try {
			smallIcon = new java.net.URL(this.url.getProtocol(),
										 this.url.getHost(),
										 this.url.getPort(),
										 "/" + smallIconFile);
			largeIcon = new java.net.URL(this.url.getProtocol(),
										 this.url.getHost(),
										 this.url.getPort(),
										 "/" + largeIconFile);
		} catch (java.net.MalformedURLException ex) {
			Debug.trace("VConfigurationInfo", Debug.WARNING,
						"Failed to construct icon URLs!", ex);
		}
	}

	/**
	 * Get the locale supported by this configuration.
	 */
	public java.util.Locale getLocale() {
		return locale;
	}

	/**
	 * Get the name of this configuration.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the description for this configuration.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get the type of the configuration.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Get the small icon for this configuration, as a URL. The URL
	 * is the full Viper context path to reference the icon.
	 */
	public java.net.URL getSmallIcon() {
		return smallIcon;
	}

	/**
	 * Get the large icon for this configuration, as a URL. The URL
	 * is the full Viper context path to reference the icon.
	 */
	public java.net.URL getLargeIcon() {
		return largeIcon;
	}
}
