/*
 * Pairs a reflected field with the cursor column index that fills it.
 */
package com.ixlelor.anjiilpcommon;

import java.lang.reflect.Field;

public class FieldContext {

	public int ColumnIndex;
	public Field Field;
	public FieldContext(Field field,int index){
		Field = field;
		ColumnIndex = index;
	}
}
