/*
 * Wraps the grid list. Positions 0 and 1 are taken by the buttons, and HelpButtonClickListener
 * reads index 1, so the list needs at least two entries.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;
import java.util.List;

/**
 * Main menu of the charge center. The first two grids drive the inquiry and help buttons, the
 * rest fill the menu grid.
 */
public class MainMenu implements Serializable{
	
	private static final long serialVersionUID = -6827727752795087630L;

	private List<Grid> gridList;

	public List<Grid> getGridList() {
		return gridList;
	}

	public void setGridList(List<Grid> gridList) {
		this.gridList = gridList;
	}

}
