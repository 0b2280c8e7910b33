/*
 * Describes one table column by cursor index, column name and type.
 */
package com.talralin.apps.free.motorcycleracingapp.data.provider.util;

public interface ColumnMetadata {

	int getIndex();

	String getName();

	String getType();
}
