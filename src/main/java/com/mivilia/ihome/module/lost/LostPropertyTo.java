/*
 * Serializable record with category, desc, images and apartmentName strings, a LostPropertyStatus,
 * and creation and receiveTime Dates.
 */
package com.mivilia.ihome.module.lost;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class LostPropertyTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category;
	private LostPropertyStatus status;
	private String desc;
	private String images;
	private String apartmentName;
	private Date createdOn;
	private Date receiveTime;
}
