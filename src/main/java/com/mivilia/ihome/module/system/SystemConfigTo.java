/*
 * Holds three lists of MenuTo, a single door MenuTo, and an int doorMaster that is 0 unless set.
 */
package com.mivilia.ihome.module.system;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SystemConfigTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MenuTo> tabMenus;
	private List<MenuTo> funMenus;
	private List<MenuTo> serMenus;
	private MenuTo door;
	private int doorMaster;
}
