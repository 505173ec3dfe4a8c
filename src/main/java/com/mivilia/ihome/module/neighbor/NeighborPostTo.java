/*
 * Holds one post's string fields, its owner as a nested UserBasicTo, int like, comment and share
 * counts, a sharedFrom int, a string-to-string sharedInfo map, and lists of likes and comments.
 * Lombok @Data makes equals and hashCode cover every field, nested lists included, and the
 * primitives read 0 or false when unset.
 */
package com.mivilia.ihome.module.neighbor;

import com.mivilia.ihome.module.owner.UserBasicTo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class NeighborPostTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postSid;
	private String apartmentSid;
	private String postCategory;
	private String postType;
	private String postContent;
	private String postImages;
	private String postTimeStr;
	private UserBasicTo postOwner;
	private int countLike;
	private int countComment;
	private int countShare;
	private boolean userLike;
	private int sharedFrom;
	private Map<String, String> sharedInfo;
	private List<NeighborLikeTo> likeList;
	private List<NeighborCommentTo> commentList;
}
