package com.pelbefen.timesheet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.pelbefen.database.CommonDAO;
import com.pelbefen.util.CommonLog;

import java.util.HashMap;

/**
 * Acceso a datos de timesheet
 * 
 */

public class TimesheetDAO
{

	/**
	 * Shared by every instance; each new TimesheetDAO replaces it, and getInstance uses whichever
	 * context was set last.
	 */
	private static Context mContext;
	/**
	 * Created once, on the first getInstance call, from the context held at that moment.
	 */
	private static TimesheetDatabaseHelper mDbHelper = null;
	/**
	 * Set only by beginTransaction, so query, insert, update, delete and close act on the
	 * connection opened by the last beginTransaction.
	 */
	private static SQLiteDatabase mDb = null;

	/**
	 * Constructor en donde se guarda el contexto como atributo
	 * 
	 * @param context
	 *            [Contexto de ejecución]
	 */
	public TimesheetDAO(Context context)
	{
		mContext = context;
	}

	/**
	 * Acceso a la estructura de la base de datos
	 * 
	 * @return TimesheetDatabaseHelper [Estructura base de datos]
	 */
	public synchronized static TimesheetDatabaseHelper getInstance()
	{
		// getInstance is synchronized, so two threads cannot each create a helper.
		if (mDbHelper == null)
			mDbHelper = new TimesheetDatabaseHelper(mContext, false);
		return mDbHelper;
	}

	/**
	 * Obtiene datos de la BD
	 * 
	 * @param table
	 *            [Tabla]
	 * @param projectionMap
	 *            [Map con sustituciones para consultas]
	 * @param projection
	 *            [Columnas]
	 * @param selection
	 *            [Sección de la consulta (Cláusula WHERE)]
	 * @param selectionArgs
	 *            [Argumentos]
	 * @param sortOrder
	 *            [Cláusula ORDER BY]
	 * @return Cursor con la lista de resultado
	 */
	public static Cursor query(String table, HashMap<String, String> projectionMap, String[] projection,
			String selection, String[] selectionArgs, String sortOrder)
	{
		return CommonDAO.query(mDb, table, projectionMap, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Obtiene datos de la BD
	 * 
	 * @param sql
	 *            [Consulta]
	 * @param selectionArgs
	 *            [Argumentos]
	 * @return Cursor con la lista de resultado
	 */
	static Cursor rawQuery(String sql, String[] selectionArgs)
	{
		return CommonDAO.rawQuery(mDb, sql, selectionArgs);
	}

	/**
	 * Inserta información en la base de datos
	 * 
	 * @param table
	 *            [Tabla]
	 * @param value
	 *            [Valores a insertar]
	 * @return resultado de la inserción
	 */
	static long insert(String table, ContentValues value)
	{
		return CommonDAO.insert(mDb, table, value);
	}

	/**
	 * Actualiza la información en la base de datos
	 * 
	 * @param table
	 *            [Tabla]
	 * @param values
	 *            [Valores a actualizar]
	 * @param whereClause
	 *            [Parámetro WHERE]
	 * @param whereArgs
	 *            [Argumentos]
	 * @return resultado de la actualización
	 */
	public static int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		return CommonDAO.update(mDb, table, values, whereClause, whereArgs);
	}

	/**
	 * Elimina la información en la base de datos
	 * 
	 * @param table
	 *            [Tabla]
	 * @param whereClause
	 *            [Parámetro WHERE]
	 * @param whereArgs
	 *            [Argumentos]
	 * @return resultado de la eliminación
	 */
	public static int delete(String table, String whereClause, String[] whereArgs)
	{
		return CommonDAO.delete(mDb, table, whereClause, whereArgs);
	}

	/**
	 * Inicia una transacción
	 * 
	 * @param readOnly
	 *            [Indicador de la transacción]
	 * @return transacción iniciada con éxito o no
	 */
	public static boolean beginTransaction(boolean readOnly)
	{
		// Returns false when the database cannot be opened; the error is only logged and nothing
		// is thrown.
		boolean success = false;
		try
		{
			// The connection is fetched again on every transaction, replacing the one stored in
			// mDb.
			mDb = getInstance().getReadableDatabase();
			success = CommonDAO.beginTransaction(mDb, readOnly);
		}
		catch (SQLiteException e)
		{
			CommonLog.error("CommonDAO", e.toString());
		}
		return success;
	}

	/**
	 * Acepta la transacción
	 */
	static void setTransactionSuccessful()
	{
		CommonDAO.setTransactionSuccessful(mDb);
	}

	/**
	 * Finaliza la transacción
	 */
	static void endTransaction()
	{
		// A disk I/O failure while ending the transaction is logged and swallowed, so callers get
		// no signal of it.
		try
		{
			CommonDAO.endTransaction(mDb);
		}
		catch (SQLiteDiskIOException e)
		{
			CommonLog.error("CommonDAO", e.toString());
		}
	}

	/**
	 * Cierra la conexión hacia la base de datos
	 * 
	 */
	public static void close()
	{
		CommonDAO.close(mDb);
	}

}
