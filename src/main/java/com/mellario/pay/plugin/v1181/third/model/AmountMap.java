/*
 * An empty serializable type with no fields or behavior of its own.
 */
package com.mellario.pay.plugin.v1181.third.model;

import java.io.Serializable;

public class AmountMap implements Serializable{
}
