/*
 * Pairs a type string with a value string.
 */
package com.mivilia.ihome.module.qr;

import lombok.Data;

import java.io.Serializable;

@Data
public class QREncodeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String value;
}
