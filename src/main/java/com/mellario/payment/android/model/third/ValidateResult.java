/*
 * Serializable holder for a card number check's outcome: a valid flag and an error message, each
 * set and read through plain accessors.
 */
package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * Server reply to a bank card number check.
 */
public class ValidateResult implements Serializable{
	
	private static final long serialVersionUID = 2685755705032603162L;

	private String errorMessage;
	
	private boolean valid;

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isValid() {
		return valid;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
