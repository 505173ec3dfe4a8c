/*
 * Pairs a no string with an imageData string, both null until set.
 */
package com.mivilia.ihome.module.owner;

import lombok.Data;

import java.io.Serializable;

@Data
public class OwnerDoorQrTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String no;
	private String imageData;
}
