/*
 * Mutable Lombok @Data holder for a post's apartment, user, category, type, content and images,
 * each kept as a plain string.
 */
package com.mivilia.ihome.module.neighbor;

import lombok.Data;

import java.io.Serializable;

@Data
public class NeighborPostParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apartmentSid;
	private String userSid;
	private String categorySid;
	private String postType;
	private String postContent;
	private String postImages;
}
