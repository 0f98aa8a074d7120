/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.mellario.payment.android.model.sms;

import java.io.Serializable;

/**
 * Provider configuration sent with a billing channel. It is only handed on to be saved; no
 * member of it is read here.
 */
public class ProviderConfigInfo implements Serializable{
	
	private static final long serialVersionUID = -888112635767563936L;

}
