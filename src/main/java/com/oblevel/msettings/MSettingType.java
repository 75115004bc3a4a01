/*
 * Lists the value types a setting can hold.
 */
package com.oblevel.msettings;

public enum MSettingType {
	TYPE_BOOLEAN,
	TYPE_INT,
	TYPE_LONG,
	TYPE_FLOAT,
	TYPE_STRING,
	TYPE_STRING_ARRAY
}
