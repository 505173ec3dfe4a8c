/*
 * Groups DmDeviceLogTo entries under a date and a week, both kept as strings rather than Dates.
 */
package com.mivilia.ihome.module.door;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DmDeviceLogWrapperTo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private String week;
	private List<DmDeviceLogTo> data;
}
