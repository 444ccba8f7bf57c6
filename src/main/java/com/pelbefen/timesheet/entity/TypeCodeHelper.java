/*
 * Resolves a field name to an attribute id. Seven fixed names map to constant codes. The names
 * dim1 to dim4 are looked up at call time through SettingsUtils, so their result depends on stored
 * settings. Any other name gives an empty string.
 */
package com.pelbefen.timesheet.entity;

import android.content.Context;

import com.pelbefen.entity.Value;

import java.util.HashMap;
import java.util.Map;

import unnamed.SettingsUtils;

public class TypeCodeHelper {
	public static final String ACE = "ace";
	public static final String ACTIVITY = "activity";
    public static final String JOB_TYPE = "work_type";
    public static final String POSITION = "pro_pos";
	public static final String PROJECT = "project";
	public static final String TIME_CODE = "timecodedefaults";
	public static final String WORK_ORDER = "work_order";

	private static final String sDIM1 = "dim1";
	private static final int sDIM1_ID = 1;
	private static final String sDIM2 = "dim2";
	private static final int sDIM2_ID = 2;
	private static final String sDIM3 = "dim3";
	private static final int sDIM3_ID = 3;
	private static final String sDIM4 = "dim4";
	private static final int sDIM4_ID = 4;

	private static final String sWORK_ORDER_ID = "BF";
	private static final String sACTIVITY_ID = "B1";
	private static final String sPROJECT_ID = "B0";
	private static final String sJOB_TYPE_ID = "BH";
    private static final String sACE_ID = "BL";
    private static final String sTIME_CODE_ID = "B7";
    private static final String sPOSITION_ID = "CG";

    private static final String sEMPTY = "";

	/**
	 * Checked before the dim lookup, so a name found here never reaches SettingsUtils and never
	 * uses the context.
	 */
	private static final Map<String, String> sAttributesId = new HashMap<>();
	private static final Map<String, Integer> sDimsValues;

	static {
		sAttributesId.put(WORK_ORDER, sWORK_ORDER_ID);
		sAttributesId.put(ACTIVITY, sACTIVITY_ID);
		sAttributesId.put(PROJECT, sPROJECT_ID);
		sAttributesId.put(JOB_TYPE, sJOB_TYPE_ID);
		sAttributesId.put(ACE, sACE_ID);
        sAttributesId.put(TIME_CODE, sTIME_CODE_ID);
        sAttributesId.put(POSITION, sPOSITION_ID);

        sDimsValues = new HashMap<>();
		sDimsValues.put(sDIM1, sDIM1_ID);
		sDimsValues.put(sDIM2, sDIM2_ID);
		sDimsValues.put(sDIM3, sDIM3_ID);
		sDimsValues.put(sDIM4, sDIM4_ID);
	}

    /**
     * Example: "project" returns "B0" straight from the map, while "dim2" leads to
     * SettingsUtils.getValue with 2 and returns that Value's value field.
     */
    public static String getAttributeId(Context context, String field) {
		if (sAttributesId.containsKey(field)) {
			return sAttributesId.get(field);
		}
        return getCodeValue(context, field);
	}

    /**
     * Names are matched case-sensitively, so "Dim1" falls through. The empty string comes back
     * when the name is not dim1 to dim4 or no Value is found for that number.
     */
    private static String getCodeValue(Context context, String field) {
        if (sDimsValues.containsKey(field)) {
            Value value = SettingsUtils.getValue(context, sDimsValues.get(field).intValue());
            if (value != null) {
                return value.value;
            }
        }
        return sEMPTY;
    }
}
