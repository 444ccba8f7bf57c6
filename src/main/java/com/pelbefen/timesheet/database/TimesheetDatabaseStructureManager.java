package com.pelbefen.timesheet.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Manejo de estructura de base de datos para timesheet
 * 
 */
public class TimesheetDatabaseStructureManager
{
	private SQLiteDatabase mDb;

	/**
	 * Constructor en donde se obtiene la conexión de la base de datos
	 * 
	 * @param db
	 *            [Conexión hacia la base de datos]
	 */
	public TimesheetDatabaseStructureManager(SQLiteDatabase db)
	{
		mDb = db;
	}

	/**
	 * Crea una tabla nueva y realiza la copia de la información de una versión
	 * anterior de la misma
	 * 
	 * @param tableName
	 *            [Nombre de la tabla]
	 * @param tableCreationQuery
	 *            [Query de tabla]
	 * @param oldColumnNames
	 *            [Nombre de las columnas anteriores]
	 * @param newColumnNames
	 *            [Nombre de las columnas nuevas]
	 */
	public void createNewTableAndCopyDataFromOldtable(String tableName, String tableCreationQuery,
			String oldColumnNames, String newColumnNames)
	{
		// The old table is kept as "tmp_" plus its name until its rows are copied. For example,
		// entry becomes tmp_entry.
		String temporalTableName = "tmp_" + tableName;
		// Renaming first frees the name, so the new table can be created under it.
		renameTable(tableName, temporalTableName);
		createTable(tableCreationQuery);
		// The copy must run before the drop, or the old rows are lost.
		copyTablesData(temporalTableName, tableName, oldColumnNames, newColumnNames);
		dropTable(temporalTableName);
	}

	/**
	 * Crea una tabla
	 * 
	 * @param tableCreationQuery
	 *            [Query de tabla]
	 */
	public void createTable(String tableCreationQuery)
	{
		mDb.execSQL(tableCreationQuery);
	}

	/**
	 * Renombra una tabla
	 * 
	 * @param oldTableName
	 *            [Nombre anterior de la tabla]
	 * @param newTableName
	 *            [Nombre nuevo de la tabla]
	 */
	public void renameTable(String oldTableName, String newTableName)
	{
		// SQLite will not rename a table to a name that is already taken, so any leftover table
		// under the target name is dropped first.
		if (tableExists(newTableName))
			dropTable(newTableName);

		mDb.execSQL(String.format("ALTER TABLE %s RENAME TO %s", oldTableName, newTableName));
	}

	/**
	 * Elimina una tabla
	 * 
	 * @param tableName
	 *            [Nombre de la tabla]
	 */
	public void dropTable(String tableName)
	{
		// Dropping a table that does not exist does nothing.
		if (tableExists(tableName))
			mDb.execSQL(String.format("DROP TABLE %s", tableName));
	}

	/**
	 * Valida existencia de una tabla en la base de datos
	 * 
	 * @param tableName
	 *            [Nombre de la tabla]
	 * @return tabla existe o no
	 */
	private boolean tableExists(String tableName)
	{
		boolean result = false;
		// The name is bound as an argument, so names with quotes need no escaping here.
		Cursor cursor = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name = ?",
				new String[] { tableName });
		if (cursor != null)
		{
			if (cursor.moveToFirst())
				if (cursor.getString(0).compareTo(tableName) == 0)
					result = true;

			cursor.close();
		}
		return result;
	}

	/**
	 * Copia los datos de una tabla
	 * 
	 * @param oldTableName
	 *            [Nombre anterior de la tabla]
	 * @param newTableName
	 *            [Nombre nuevo de la tabla]
	 * @param oldColumnNames
	 *            [Nombre de las columnas anteriores]
	 * @param newColumnNames
	 *            [Nombre de las columnas nuevas]
	 */
	private void copyTablesData(String oldTableName, String newTableName, String oldColumnNames, String newColumnNames)
	{
		// Column lists are matched by position, so both must have the same count and order. For
		// example, new "id, hours" takes old "id, worked". Table and column names go into the SQL
		// as text, not as bound arguments.
		mDb.execSQL(String.format("INSERT INTO %s (%s) SELECT %s FROM %s", //
				newTableName, newColumnNames, oldColumnNames, oldTableName));
	}
}
