/*
 * Serializable query of an int index and a userSid with string lists of apartments and categories,
 * each null until set.
 */
package com.mivilia.ihome.module.lost;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class LostPropertyFindParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String userSid;
	private List<String> apartments;
	private List<String> categories;
}
