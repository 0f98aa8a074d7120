/*
 * HelpButtonClickListener passes one Grid to requestGridData. gridType and data are plain ints, so
 * an unset cell reads as type 0, the query page, with data 0.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * One cell of the charge center's main menu: its label, type (0 query page, 6 card menu,
 * 9 help, 13 help of a card), the data sent with its request, its icon and whether it can be
 * used.
 */
public class Grid implements Serializable{
	
	private static final long serialVersionUID = -5719549042533782503L;

	private int data;
	
	/**
	 * Defaults to false, so a cell missing the flag counts as not usable.
	 */
	private boolean enable;
	
	private int gridType;
	
	private String imageUrl;
	
	private String name;

	public int getData() {
		return data;
	}

	public int getGridType() {
		return gridType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setData(int data) {
		this.data = data;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setGridType(int gridType) {
		this.gridType = gridType;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

}
