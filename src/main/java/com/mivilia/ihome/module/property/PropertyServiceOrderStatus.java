/*
 * Eight states; their declaration order fixes ordinal() and compareTo results.
 */
package com.mivilia.ihome.module.property;

public enum PropertyServiceOrderStatus {
	REQUEST,
	CANCEL,
	RESPONSE,
	HANDLE,
	PAYMENT,
	EVALUATE,
	FINISH,
	HIDE
}
