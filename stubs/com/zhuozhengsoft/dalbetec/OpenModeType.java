// Stand-in for com.zhuozhengsoft.dalbetec.OpenModeType (in-browser document editor control, a host
// program, not rebuilt): the open modes the code passes to DalbeTecCtrl.webOpen.
package com.zhuozhengsoft.dalbetec;

public enum OpenModeType {
	docNormalEdit, docReadOnly, docRevisionOnly, xlsNormalEdit
}
