/*
 * Holds a notice's sid, title, abstract and image strings, a java.util.Date, and an int commentQty
 * that defaults to 0.
 */
package com.mivilia.ihome.module.notice;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class HomeNoticeTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String noticeSid;
	private String noticeTitle;
	private String noticeAbstract;
	private String noticeImage;
	private Date noticeDate;
	private int commentQty;
}
