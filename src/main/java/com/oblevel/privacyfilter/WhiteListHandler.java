/*
 * Stores the AppContext passed to its constructor and defines nothing else.
 */
package com.oblevel.privacyfilter;

public class WhiteListHandler {
	private AppContext context;
	
	public WhiteListHandler(AppContext context) {
		this.context = context;
	}
}
