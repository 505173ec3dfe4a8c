/*
 * Lombok @Data holder pairing a sid with a title and a subtitle, all strings.
 */
package com.mivilia.ihome.module.neighbor;

import lombok.Data;

import java.io.Serializable;

@Data
public class NeighborPostCategoryTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String title;
	private String subtitle;
}
