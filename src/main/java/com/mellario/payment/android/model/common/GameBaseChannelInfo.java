/*
 * Holds the billing points of a game-base channel; the list is stored and returned by reference
 * and stays null until set.
 */
package com.mellario.payment.android.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * Game-base part (payMethod 101) of a billing channel.
 */
public class GameBaseChannelInfo implements Serializable{
	
	private static final long serialVersionUID = -1791471173686066072L;

	private List<GameBaseInfo> gameBaseInfos;

	public List<GameBaseInfo> getGameBaseInfos() {
		return gameBaseInfos;
	}

	public void setGameBaseInfos(List<GameBaseInfo> gameBaseInfos) {
		this.gameBaseInfos = gameBaseInfos;
	}

}
