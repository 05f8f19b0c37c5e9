/*
 * Classifies a data value and parses category text without regard to case, falling back to ALL for
 * null, empty or unknown input.
 */
package com.ge.dspmicro.machinegateway.types;

@Deprecated 
public enum PDataCategory {
	ALL,
	REAL,
	TEST,
	PING;
	
	public static PDataCategory getDataCategory(final String categoryAsString) {
		if (categoryAsString != null && categoryAsString.length()>0) {
			String categoryString = categoryAsString.trim();
			for (PDataCategory category: values()) {
				// toString is not overridden, so both tests compare against the constant name; for
				// example " ping " is trimmed and matches PING.
				if (categoryString.equalsIgnoreCase(category.toString()) || categoryString.equalsIgnoreCase(category.name())) {
					return category;
				}
			}
		}
		// return lowest common denominator
		return ALL;
	}
}
