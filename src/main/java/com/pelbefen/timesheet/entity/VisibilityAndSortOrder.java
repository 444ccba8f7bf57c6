/*
 * Pairs a column type code with a visibility flag, built either from a number or from a label
 * looked up in a fixed table. getDimNumber and getText turn the code into a dimension number or a
 * title fetched from DynamicTitles.
 */
package com.pelbefen.timesheet.entity;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.DynamicTitles;

public class VisibilityAndSortOrder {
	/**
	 * Labels are matched exactly, so "Position" with a capital P falls back while "position" gives
	 * 15; the wrapped map cannot be changed after class setup.
	 */
	private static final Map<String, Integer> sDATA_TYPE;

	static {
		Map<String, Integer> type = new HashMap<>();
		type.put("Date", 0);
		type.put("Time code", 1);
		type.put("Work order", 2);
		type.put("Project", 3);
		type.put("Activity", 4);
        type.put("position", 15);
		type.put("Hours", 6);
		type.put("Description", 5);
		type.put("Job type", 7);
		type.put("Comment", 9);
		type.put("ACE", 8);
		type.put("Dim1", 10);
		type.put("Dim2", 11);
		type.put("Dim3", 12);
		type.put("Dim4", 13);
        type.put("cost_dep", 16);
		sDATA_TYPE = Collections.unmodifiableMap(type);
	}

	public boolean isVisible;
	public int type;

	public VisibilityAndSortOrder(int type, boolean isVisible) {
		this.type = type;
		this.isVisible = isVisible;
	}

	// Unknown names map to type 14.
	public VisibilityAndSortOrder(String strType, boolean isVisible) {
		this.type = 14;
		if (sDATA_TYPE.containsKey(strType)) {
			this.type = sDATA_TYPE.get(strType);
		}
		this.isVisible = isVisible;
	}

	/**
	 * Example: "Dim3" maps to type 12, and 12 - 9 returns dimension 3; types outside 10 to 13
	 * return -1.
	 */
	public int getDimNumber() {
		if (type >= 10 && type <= 13) {
			return type - 9;
		}
		return -1;
	}

	/**
	 * Each listed type passes its own title number to DynamicTitles. Types 10 to 14 have no case
	 * and return an empty string, as does any number not listed.
	 */
	public String getText(Context context) {
		switch (type) {
		case 0:
			return DynamicTitles.getTitle(context, 96);
		case 1:
			return DynamicTitles.getTitle(context, 176);
		case 2:
			return DynamicTitles.getTitle(context, 177);
		case 3:
			return DynamicTitles.getTitle(context, 178);
		case 4:
			return DynamicTitles.getTitle(context, 179);
		case 5:
			return DynamicTitles.getTitle(context, 97);
		case 6:
			return DynamicTitles.getTitle(context, 182);
		case 7:
			return DynamicTitles.getTitle(context, 180);
		case 8:
			return DynamicTitles.getTitle(context, 253);
		case 9:
			return DynamicTitles.getTitle(context, 98);
        case 15:
            return DynamicTitles.getTitle(context, 243);
        case 16:
            return DynamicTitles.getTitle(context, 255);
		default:
			return "";
		}
	}
}
