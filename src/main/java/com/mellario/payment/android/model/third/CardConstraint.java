/*
 * Two length limits with no checking logic of their own; unset ints read as 0, so a constraint
 * missing a field turns that check off.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * Lengths a card number and password must have; 0 means the length is not checked.
 */
public class CardConstraint implements Serializable{
	
	private static final long serialVersionUID = -8095367613246605310L;

	private int numLen;
	
	private int pwdLen;

	public int getNumLen() {
		return numLen;
	}

	public int getPwdLen() {
		return pwdLen;
	}

	public void setNumLen(int numLen) {
		this.numLen = numLen;
	}

	public void setPwdLen(int pwdLen) {
		this.pwdLen = pwdLen;
	}

}
