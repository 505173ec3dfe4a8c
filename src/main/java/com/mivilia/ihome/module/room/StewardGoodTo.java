/*
 * Declares no fields, so instances carry nothing beyond their type.
 */
package com.mivilia.ihome.module.room;

import lombok.Data;

import java.io.Serializable;

@Data
public class StewardGoodTo implements Serializable {

	private static final long serialVersionUID = 1L;
}
