/*
 * Two-valued status held by the status field of LostPropertyTo, which stays null when unset.
 */
package com.mivilia.ihome.module.lost;

public enum LostPropertyStatus {
	LOST, FOUND
}
