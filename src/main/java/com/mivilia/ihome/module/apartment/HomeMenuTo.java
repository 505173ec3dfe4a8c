/*
 * Serializable wrapper of one string-to-string map, modelShop, with Lombok-generated accessors.
 */
package com.mivilia.ihome.module.apartment;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class HomeMenuTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> modelShop;
}
