package br.ufrn.arq.utils;

import java.util.ResourceBundle;

/**
 * Resource Bundles utils. 
 * <br /> 
 * Common used methods for Resource Bundles.
 * 
 */
public class ResourceBundleUtils {
	
	/**
	 * Return the message of the passing key from the passing Resource Bundle or the passing default Value.
	 * 
	 * @param resourceBundle
	 * @param key
	 * @param defaultValue
	 * @return Message of the passing key from the passing Resource Bundle or the passing default Value.
	 */
	public static String getKeyValue(ResourceBundle resourceBundle, String key, String defaultValue) {
		String value = null;
		// Checking the key first keeps getString from throwing MissingResourceException, but a
		// null key still throws NullPointerException.
		if(resourceBundle != null && resourceBundle.containsKey(key)) {
			value = resourceBundle.getString(key);
		} else if(defaultValue != null) {
			value = defaultValue;
		}
		// Returns null when the bundle or key is missing and defaultValue is null.
		return value;
	}
	

}
