/*
 * Two HTML strings with no formatting logic here; the screen showing them must render the markup,
 * and either may be null until set.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * Help text shown by the help screen; title and data are HTML.
 */
public class HelpInfo implements Serializable{
	
	private static final long serialVersionUID = -5445575462118677458L;

	private String data;
	
	private String title;

	public String getData() {
		return data;
	}

	public String getTitle() {
		return title;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
