/*
 * Stores history names and bookmarked links in an SQLite file with two tables, CRONOLOGIA and
 * PREFERITI, each keyed by an autoincrement integer id with one text column. Each method opens the
 * database through SQLiteOpenHelper; inserts and deletes close it afterwards, while updates and
 * queries leave it open. List methods build beans by column position, so the column order in
 * onCreate matters. Single lookups fill only the text field.
 */
package com.caldalix.internet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caldalix.internet.bean.Cronologia;
import com.caldalix.internet.bean.Preferito;

import java.util.ArrayList;
import java.util.List;

public class DBController extends SQLiteOpenHelper{
	private static final String LOGCAT = null;
	SQLiteDatabase database;

	
	private static final String DATABASE_NAME = "INTERNET.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade when an existing file is next
	 * opened.
	 */
	private static final int DATABASE_VERSION = 2;

	/*Nome colonne database CRONOLOGIA*/
	private static final String ID = "id";
	/**
	 * Insert, update and delete use these constants, while onCreate spells the column names out,
	 * so both must stay identical.
	 */
	private static final String NOME = "nome";
	
	/*Nome colonne database PREFERITI*/
	private static final String ID_PREFERITO = "id_preferito";
	private static final String LINK_PREFERITO = "link_preferito";

	//nomi delle tabelle database
	public String TABLE_NAME_CRONOLOGIA = "CRONOLOGIA";
	public String TABLE_NAME_PREFERITI = "PREFERITI";

	
	public DBController(Context contextApplication) 
	{
		// The file is created or opened only on the first getWritableDatabase or
		// getReadableDatabase call.
		super(contextApplication, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d(LOGCAT,"Database creato");
	}
	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		// IF NOT EXISTS lets onUpgrade run this method again on a file that already has the
		// tables.
		String queryTabellaCronologia = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME_CRONOLOGIA + "(id INTEGER PRIMARY KEY AUTOINCREMENT,nome TEXT)";
		String queryTabellaPreferiti = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME_PREFERITI + "(id_preferito INTEGER PRIMARY KEY AUTOINCREMENT,link_preferito TEXT)";
		
		database.execSQL(queryTabellaCronologia);
		database.execSQL(queryTabellaPreferiti);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
		// Only the create statements run again, so existing tables and rows stay as they are and
		// any missing table is added.
		onCreate(db);
	}
	/**
	 * Only the name is written; SQLite assigns the id, so an id set on the bean is ignored and the
	 * new id is not returned.
	 */
	public void insertCronologia(Cronologia cronologia)
	{
		SQLiteDatabase database=this.getWritableDatabase();
		
		ContentValues values=new ContentValues();
		
		values.put(NOME,cronologia.getNomeCronologia());
		database.insert(TABLE_NAME_CRONOLOGIA,null,values);
		database.close();
	
	}
	public void insertPreferito(Preferito preferito)
	{
		SQLiteDatabase database=this.getWritableDatabase();
		
		ContentValues values=new ContentValues();
		
		values.put(LINK_PREFERITO,preferito.getLinkPreferito());
		database.insert(TABLE_NAME_PREFERITI,null,values);
		database.close();
	
	}
	/**
	 * Returns the count of changed rows, which is 0 when no row has the bean's id, as with a fresh
	 * bean whose id is still 0, because autoincrement ids start at 1.
	 */
	public int updateCronologia(Cronologia cronologia) {
		SQLiteDatabase db= this.getWritableDatabase();
        ContentValues values= new ContentValues();
        values.put(NOME, cronologia.getNomeCronologia());
        // updating row

        return db.update(TABLE_NAME_CRONOLOGIA, values, ID + " = ?",new String[] { String.valueOf(cronologia.getIdCronologia()) });
    }
	
	public int updatePreferito(Preferito preferito) {
		SQLiteDatabase db= this.getWritableDatabase();
        ContentValues values= new ContentValues();
        values.put(LINK_PREFERITO, preferito.getLinkPreferito());
        // updating row

        return db.update(TABLE_NAME_PREFERITI, values, ID_PREFERITO + " = ?",new String[] { String.valueOf(preferito.getIdPreferito()) });
    }
	

	/**
	 * A bean whose id matches no row deletes nothing and raises no error.
	 */
	public void deleteCronologia(Cronologia cronologia) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_CRONOLOGIA, ID + " = ?", new String[]{String.valueOf(cronologia.getIdCronologia())});
        db.close();
    }
	
	public void deletePreferito(Preferito preferito) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_PREFERITI, ID_PREFERITO + " = ?", new String[]{String.valueOf(preferito.getIdPreferito())});
        db.close();
    }
	/**
	 * SELECT * yields columns in creation order, so index 0 is the id and index 1 the name; an
	 * empty table gives an empty list.
	 */
	public List<Cronologia> getAllCronologia()
	{
		List<Cronologia> cronologiaList= new ArrayList<Cronologia>();
		String selectQuery="SELECT  * FROM "+TABLE_NAME_CRONOLOGIA;
		SQLiteDatabase database= this.getWritableDatabase();
		Cursor cursor= database.rawQuery(selectQuery,null);
		
		if(cursor.moveToFirst())
		{
			do{
				Cronologia cronologia= new Cronologia();
				cronologia.setIdCronologia(cursor.getInt(0));
				cronologia.setNomeCronologia(cursor.getString(1));
				
				cronologiaList.add(cronologia);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return cronologiaList;
	}
	public List<Preferito> getAllPreferiti()
	{
		List<Preferito> preferitoList= new ArrayList<Preferito>();
		String selectQuery="SELECT  * FROM "+TABLE_NAME_PREFERITI;
		SQLiteDatabase database= this.getWritableDatabase();
		Cursor cursor= database.rawQuery(selectQuery,null);
		
		if(cursor.moveToFirst())
		{
			do{
				Preferito preferito= new Preferito();
				preferito.setIdPreferito(cursor.getInt(0));
				preferito.setLinkPreferito(cursor.getString(1));
				
				preferitoList.add(preferito);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return preferitoList;
	}
	/**
	 * The returned bean's id stays 0, and its name stays null when no row matches; the primary key
	 * lets at most one row match.
	 */
	public Cronologia getNome(int id)
	{
		Cronologia cronologia= new Cronologia();
		SQLiteDatabase database = this.getReadableDatabase();
		// The quoted id is text, but the INTEGER column's affinity converts it, so id 5 gives
		// where id='5' and still finds row 5.
		String selectQuery="SELECT * FROM "+TABLE_NAME_CRONOLOGIA+" where id="+"'"+id+"'";
		Cursor cursor= database.rawQuery(selectQuery,null);

		if(cursor.moveToFirst())
		{
			do{
				cronologia.setNomeCronologia(cursor.getString(1));
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		return cronologia;
	}
	/**
	 * Like getNome, returns a bean with only the link set, or with a null link when id_preferito
	 * matches no row.
	 */
	public Preferito getLinkPreferito(int id)
	{
		Preferito preferito= new Preferito();
		SQLiteDatabase database = this.getReadableDatabase();
		String selectQuery="SELECT * FROM "+TABLE_NAME_PREFERITI+" where id_preferito="+"'"+id+"'";
		Cursor cursor= database.rawQuery(selectQuery,null);

		if(cursor.moveToFirst())
		{
			do{
				preferito.setLinkPreferito(cursor.getString(1));
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		return preferito;
	}
	
}
