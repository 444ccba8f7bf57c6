/*
 * Callback contract that hands a selected ace unit string to its implementer.
 */
package com.pelbefen.timesheet.interfaces;

public interface IUpdateAceUnit {
    void updateAceUnit(String pSelectedAceUnit);
}
