/*
 * Keeps the app's local SQLite data in four tables: OAuth tokens, vehicles, the user record and
 * cards. A caller constructs it and calls open() to fill the public db handle. The InsertAndUpdate
 * methods then ask isExists for a matching row and update it or else insert, while the get methods
 * copy cursor rows into model objects. Most methods catch every exception and return a default, so
 * errors show up as null, empty or false results. DeletedAuth and isDBDeleted close db, so open()
 * must run again afterwards.
 */
package com.garvorio.userapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.CardDetails;
import com.garvorio.userapp.mvc.User;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.mvc.VehiclesDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class used to open/create the Database when user open the app
 * and this class used to Add/Edit the Rows in the DataBase Tables
 * 
 */

public class DBHelper {

	/*
	 * Database information
	 */
	private static String DATABASE_NAME = "CPGOFFICER";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it would call
	 * onUpgrade, which only logs, so an existing file would keep its old tables and columns.
	 */
	private static int DATABASE_VERSION = 1;
	private static String DB_PATH = "data/data/com.cpg.citizenapp/databases/";


	/* Tables for the DataBase */

	private static final String CREATE_TABLE_OAUTH = "CREATE TABLE IF NOT EXISTS "
			+ DBFeilds.TABLE_OAUTH
			+ "(_id integer primary key autoincrement, "
			+ DBFeilds.REFRESH_TOKEN
			+ " TEXT , "
			+ DBFeilds.ACCESS_TOKEN
			+ " TEXT , "
			+ DBFeilds.USER_ID
			+ " TEXT , "
			+ DBFeilds.EXPIRES
			+ " DATETIME "
			+ ") ";

	/**
	 * The Vehicles table has no key or unique constraint; one row per RcNumber is kept only by the
	 * check-then-write in InsertAndUpdateVehicle.
	 */
	private static final String CREATE_TABLE_VEHICLES = "CREATE TABLE IF NOT EXISTS "
			+ DBFeilds.TABLE_VEHICLES
			+ "("
			+ DBFeilds.VECHICLES_ID
			+ " TEXT , "
			+ DBFeilds.USER_ID_VECHICLES
			+ " TEXT , "
			+ DBFeilds.RC_NUMBER
			+ " TEXT , "
			+ DBFeilds.CHASSIS_NUMBER
			+ " TEXT , "
			+ DBFeilds.ENGINE_NUMBER
			+ " TEXT , "
			+ DBFeilds.VECHICLES_TYPE
			+ " TEXT , "
            + DBFeilds.OWNER_NAME
            + " TEXT , "
            + DBFeilds.VECHICLES_ADDRESS
			+ " TEXT , "
			+ DBFeilds.VECHICLES_STATUS
			+ " TEXT "
			+ ") ";
	/**
	 * Creates the table named by TABLE_USER, not TABLE_USER_PROFILE; both the user and the
	 * user-profile methods read and write this one table, matching rows on userId.
	 */
	private static final String CREATE_TABLE_USER_PROFILE = "CREATE TABLE IF NOT EXISTS "
			+ DBFeilds.TABLE_USER
			+ "(_id integer primary key autoincrement, "
			+ "userId"
			+ " TEXT , "
			+ "name"
			+ " TEXT , "
			+ "mobile"
			+ " TEXT , "
			+ "mobileVerified"
			+ " TEXT , "
			+ "dob"
			+ " TEXT , "
			+ DBFeilds.EMAIL
			+ " TEXT , "
			+ "emailVerified"
			+ " TEXT , "
			+ "profileId"
			+ " TEXT , "
			+ "location"
				+ " TEXT , "
			+ "licenceNumber"
			+ " TEXT , "
			+ DBFeilds.ADDRESS
			+ " TEXT , "
			+ DBFeilds.PICTURE
			+ " BLOB "
			+ ") ";

	/**
	 * Card rows have no key column; InsertAndUpdateCard matches on cardNumber and never sets
	 * profileId, so rows it inserts leave that column null.
	 */
	private static final String CREATE_TABLE_CARD = "CREATE TABLE IF NOT EXISTS "
			+ DBFeilds.TABLE_CARD          //Table Name
			+ "("
			+ "id"      // Text
			+ " TEXT , "
			+ "cardNumber"    //Text
			+ " TEXT , "
			+ "nameOnCard"   //Text
			+ " TEXT , "
			+ "expDate"        //Text
			+ " TEXT , "
			+ "cardName"      //Text
			+ " TEXT , "
			+ "profileId"     //Text
			+ " TEXT "
			+ ") ";



	private Context context;
	private DatabaseHelper dataHelper;
	/**
	 * Null until open() succeeds; every query method uses it directly, and DeletedAuth and
	 * isDBDeleted close it.
	 */
	public SQLiteDatabase db;


	/**
	 * @param context
	 * To create the object for the This Class
	 */
	public DBHelper(Context context) {
		this.context = context;
		this.dataHelper = new DatabaseHelper(this.context);
	}
	
	/**
	 * @throws SQLException
	 * To open the Table
	 */
	public DBHelper open() throws SQLException {
		try{
			// getWritableDatabase creates the file and runs DatabaseHelper.onCreate when the
			// database is new, otherwise just opens it; the second call returns the handle
			// SQLiteOpenHelper has already cached.
			if (!dataHelper.checkDataBase()) {
				db = dataHelper.getWritableDatabase();
			}
			db = dataHelper.getWritableDatabase();
		}catch(Exception e){}
		// If opening throws, db keeps its previous value, null on a first call, and this is still
		// returned, so the failure shows only as later default results.
		return this;
	}
	
	/**
	 * To close the Table
	 */
	public void close() {
		db.close();
	}
	
	/**
	 * @return Boolean value for DB Opened or Not
	 */
	public boolean isOpen(){
		return db.isOpen();
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal.
	 */
	private static String escape(String value) {
		// For example a'b becomes a''b, so the quote does not end the literal early;
		// String.valueOf turns null into the text null, which never matches SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Upserts the user row keyed by userId with five columns; an update leaves other columns such
	 * as dob and picture as they were, and an insert leaves them null.
	 */
	public void InsertAndUpdateUser(User user){
		try{
			ContentValues values = new ContentValues();
			values.put("userId", user.userId);
			values.put("name", user.userName);
			values.put(DBFeilds.EMAIL, user.email);
			values.put("mobile", user.mobile);
			values.put("licenceNumber", user.licenceNumber);
			Log.i("---------------is Exists-------------", ":"+isExists(DBFeilds.TABLE_USER, "where userId = '"+ escape(user.userId) +"'") +" : "+ user.userId);
			if (isExists(DBFeilds.TABLE_USER, "where userId = '"+ escape(user.userId) +"'")) {
                db.update(DBFeilds.TABLE_USER, values, "userId = '"+ escape(user.userId) +"'", null);
				 
			}else {
				db.insert(DBFeilds.TABLE_USER, null, values);
			}
		}catch(Exception e){
			Log.i("---------------is Exists-------------", ":"+e.getMessage());
		}
	}
	/**
	 * Writes each vehicle by RcNumber, updating a match or inserting. The try wraps the whole
	 * loop, so an exception on one vehicle skips all later ones; two vehicles sharing an RcNumber
	 * end as one row with the second's values.
	 */
	public void InsertAndUpdateVehicle(List<VehiclesDetails> vechilesEntity){
		try{
			for (VehiclesDetails vehicle : vechilesEntity) {
				ContentValues values = new ContentValues();
                values.put(DBFeilds.VECHICLES_ID, vehicle.id);
                values.put(DBFeilds.USER_ID_VECHICLES, vehicle.userId);
                values.put(DBFeilds.RC_NUMBER, vehicle.rcNumber);
                values.put(DBFeilds.CHASSIS_NUMBER, vehicle.chassisNumber);
                values.put(DBFeilds.ENGINE_NUMBER, vehicle.engineNumber);
                values.put(DBFeilds.VECHICLES_TYPE, vehicle.vehicleType);
				values.put(DBFeilds.OWNER_NAME, vehicle.name);
                values.put(DBFeilds.VECHICLES_ADDRESS, vehicle.address);
                values.put(DBFeilds.VECHICLES_STATUS, vehicle.status);
				
                if (isExists(DBFeilds.TABLE_VEHICLES, "where "+ DBFeilds.RC_NUMBER + " = '"+ escape(vehicle.rcNumber) +"'")) {
					db.update(DBFeilds.TABLE_VEHICLES, values, DBFeilds.RC_NUMBER +" = '"+ escape(vehicle.rcNumber) +"'", null);
				}else {
					db.insert(DBFeilds.TABLE_VEHICLES, null, values);
				}
			}
		}catch(Exception e){
		e.printStackTrace();
		}
	}

	/**
	 * Cards are matched on cardNumber the same way, so a number repeated in the list leaves one
	 * row holding the last card's values.
	 */
	public void InsertAndUpdateCard(ArrayList<CardDetails> cardEntity){
		try{
			for (CardDetails cards : cardEntity) {
				ContentValues values = new ContentValues();
				values.put("id", cards.id);
				values.put("cardNumber", cards.cardNumber);
				values.put("nameOnCard", cards.nameOnCard);
				values.put("expDate", cards.expDate);
				values.put("cardName", cards.cardName);
				if (isExists(DBFeilds.TABLE_CARD, "where cardNumber = '"+ escape(cards.cardNumber) +"'")) {
					db.update(DBFeilds.TABLE_CARD, values, "cardNumber = '"+ escape(cards.cardNumber) +"'", null);
				}else {
					db.insert(DBFeilds.TABLE_CARD, null, values);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes into the same User table as InsertAndUpdateUser, so both share the row for a userId
	 * and whichever runs last sets the shared columns; address is not written.
	 */
	public void InsertAndUpdateUserProfile(UserProfile user){
		try{
			ContentValues values = new ContentValues();
			values.put("userId", user.userId);
			values.put("name", user.name);
			values.put(DBFeilds.EMAIL, user.email);
			values.put("mobileVerified", user.mobileVerified);
			values.put("mobile", user.mobile);
			values.put("emailVerified", user.emailVerified);
			values.put("licenceNumber", user.licenceNumber);
			values.put("profileId", user.profileId);
			values.put("dob", user.dob);
			values.put("location", user.location);
			values.put(DBFeilds.PICTURE, user.picture);

			Log.i("---------------is Exists-------------", ":"+isExists(DBFeilds.TABLE_USER, "where userId = '"+ escape(user.userId) +"'") +" : "+ user.userId);
			if (isExists(DBFeilds.TABLE_USER, "where userId = '"+ escape(user.userId) +"'")) {
				db.update(DBFeilds.TABLE_USER, values, "userId = '"+ escape(user.userId) +"'", null);

			}else {
				db.insert(DBFeilds.TABLE_USER, null, values);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A row whose refresh token matches is updated in place; otherwise all OAuth rows are deleted
	 * before the insert, so this path never leaves more than one row. Expires is stored as text
	 * from getDateCurrent.
	 */
	public void InsertAndUpdateOAuth(Authentication oEntity) {
		try {
			ContentValues values = new ContentValues();
			values.put(DBFeilds.REFRESH_TOKEN, oEntity.refreshToken);
			values.put(DBFeilds.ACCESS_TOKEN, oEntity.accessToken);
			values.put(DBFeilds.USER_ID, oEntity.userId);
			values.put(DBFeilds.EXPIRES, getDateCurrent(oEntity.expires));

			if (isExists(DBFeilds.TABLE_OAUTH, "where "+ DBFeilds.REFRESH_TOKEN+ " = '"+ escape(oEntity.refreshToken) +"'")) {
				/** Updating row **/
				db.update(DBFeilds.TABLE_OAUTH, values, DBFeilds.REFRESH_TOKEN +" = '"+ escape(oEntity.refreshToken) +"'", null);
			} else {
				// Clearing first keeps getOAuth, which reads with LIMIT 1, from returning an older
				// token set.
				db.execSQL("delete from OAuth");
				db.insert(DBFeilds.TABLE_OAUTH, null, values);
			}
		}catch(Exception e){}

	}
	
	/**
	 * Runs an update with no column values against rows whose access token is the empty string,
	 * then logs only whether an access token is stored, not the token itself; any exception is
	 * discarded.
	 */
	public void InsertRefreshToken() {
		try{
			ContentValues values = new ContentValues();
			String whereArgs[] = {""};
			db.update(DBFeilds.TABLE_OAUTH, values, DBFeilds.ACCESS_TOKEN + "=?", whereArgs);
			Log.i("Ravi data base","+++++"+(getOAuth().accessToken != null ? "access token set" : "no access token"));
		}catch(Exception e){
		}
	}

	/**
	 * @param tableName
	 * @param whereValue
	 * @return
	 * To Check the row exists in the database or not
	 * if it returns the row exists and
	 * if not returns the row not exists
	 */
	public boolean isExists(String tableName, String whereValue) {
		// whereValue is appended as it stands, so it must carry its own where keyword, as every
		// caller here passes; an empty string makes this a test for any row. Any exception, such
		// as a null db or missing table, gives false.
		boolean ObjectExisists = false;
		try {
			Cursor rCursor = db.rawQuery(
					"Select * from " + tableName + " " + whereValue, null);
			ObjectExisists = rCursor.moveToFirst();
			rCursor.close();
		} catch (Exception e) {
		}
		return ObjectExisists;
	}
	
	/**
	 * @param seconds expiry time in seconds since the epoch
	 * @return the expiry time moved five minutes earlier, formatted as yyyy-MM-dd HH:mm:ss
	 */
	public  String getDateCurrent(long seconds) {
		// Example: seconds 1000000 gives (1000000 - 300) * 1000 = 999700000 milliseconds,
		// formatted in the device's default time zone; seconds is a long, so no int overflow. An
		// exception returns an empty string.
		try{
	        	 Log.i("Ravi","++++++sd++++++"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds*1000)));
	             Log.i("Ravi","++++++sd1++++++"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date((seconds-300)*1000)));
	             return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date((seconds-300)*1000));

		}catch(Exception e){
			return "";
		}
    }
	/**
	 * @return
	 * This method retrieves the stored OAuth tokens from the DB,
	 * or an empty Authentication when there are none
	 */
	public Authentication getOAuth() {
		// Never null: with no row or on any exception the caller gets an Authentication whose
		// fields are unset.
		Authentication authentication = new Authentication();
		try {

			Cursor mCursor = db.rawQuery("select * from " + DBFeilds.TABLE_OAUTH
					+ " LIMIT 1", null);

			if (mCursor.moveToFirst()) {
				authentication.refreshToken = mCursor.getString(mCursor.getColumnIndex(DBFeilds.REFRESH_TOKEN));
				authentication.accessToken = mCursor.getString(mCursor.getColumnIndex(DBFeilds.ACCESS_TOKEN));
				authentication.userId = mCursor.getString(mCursor.getColumnIndex(DBFeilds.USER_ID));
				authentication.expiresTime = mCursor.getString(mCursor.getColumnIndex(DBFeilds.EXPIRES));

			}
			mCursor.close();
		} catch (Exception e) {
		}
		return authentication;
	}

	public User getUser() {
		// Returns null when the User table is empty or any step throws; only the first row is
		// read.
		User user = null;
		try {


			Cursor mCursor = db.rawQuery("select * from " + DBFeilds.TABLE_USER, null);
			Log.i("---------------Cursor Count-------------", ":"+mCursor.getCount());
			if (mCursor.moveToFirst()) {
				user = new User();
				user.userId = mCursor.getString(mCursor.getColumnIndex("userId"));
				Log.i("--------------user ID-------------", ":"+user.userId);
				user.userName = mCursor.getString(mCursor.getColumnIndex("name"));
				user.email = mCursor.getString(mCursor.getColumnIndex(DBFeilds.EMAIL));
				user.mobile= mCursor.getString(mCursor.getColumnIndex("mobile"));
				user.licenceNumber = mCursor.getString(mCursor.getColumnIndex("licenceNumber"));

			}
			mCursor.close();
		} catch (Exception e) {}
		return user;
	}
	public UserProfile getUserProfile() {
		// Reads the same first User row as getUser, with all profile columns; null when the table
		// is empty or a step throws.
		UserProfile userProfile = null;
		try {


			Cursor mCursor = db.rawQuery("select * from " + DBFeilds.TABLE_USER, null);
			Log.i("---------------Cursor Count-------------", ":"+mCursor.getCount());
			if (mCursor.moveToFirst()) {
				userProfile = new UserProfile();
				userProfile.userId = mCursor.getString(mCursor.getColumnIndex("userId"));
				Log.i("--------------user ID-------------", ":"+userProfile.userId);
				userProfile.name = mCursor.getString(mCursor.getColumnIndex("name"));
				userProfile.email = mCursor.getString(mCursor.getColumnIndex(DBFeilds.EMAIL));
				userProfile.emailVerified = mCursor.getString(mCursor.getColumnIndex("emailVerified"));
				userProfile.mobileVerified = mCursor.getString(mCursor.getColumnIndex("mobileVerified"));
				userProfile.mobile= mCursor.getString(mCursor.getColumnIndex("mobile"));
				userProfile.licenceNumber = mCursor.getString(mCursor.getColumnIndex("licenceNumber"));
				userProfile.profileId = mCursor.getString(mCursor.getColumnIndex("profileId"));
				userProfile.dob = mCursor.getString(mCursor.getColumnIndex("dob"));
				userProfile.location = mCursor.getString(mCursor.getColumnIndex("location"));
				userProfile.picture = mCursor.getString(mCursor.getColumnIndex(DBFeilds.PICTURE));

			}
			mCursor.close();
		} catch (Exception e) {}
		return userProfile;
	}
	public ArrayList<CardDetails> getUserCards() {
		// Returns an empty list, never null, when there are no cards or the query fails; rows come
		// in cursor order and profileId is not copied.
		ArrayList<CardDetails> userCard = new ArrayList<CardDetails>();
		try {


			Cursor mCursor = db.rawQuery("select * from " + DBFeilds.TABLE_CARD, null);
			Log.i("---------------Cursor Count-------------", ":"+mCursor.getCount());
			for (int i = 0; i < mCursor.getCount(); i++) {
				mCursor.moveToPosition(i);
				CardDetails card = new CardDetails();
				card.id = mCursor.getString(mCursor.getColumnIndex("id"));
				card.cardNumber = 	mCursor.getString(mCursor.getColumnIndex("cardNumber"));
				card.nameOnCard = mCursor.getString(mCursor.getColumnIndex("nameOnCard"));
				card.expDate = mCursor.getString(mCursor.getColumnIndex("expDate"));
				card.cardName = mCursor.getString(mCursor.getColumnIndex("cardName"));
	    		userCard.add(card);
			}
			mCursor.close();
		} catch (Exception e) {}
		return userCard;
	}
	
	public List<VehiclesDetails> getVehicles() {
        List<VehiclesDetails> vechilesEntity = new ArrayList<>();
		try {
			// Id is a TEXT column, so the ordering is by string: "10" sorts before "9".
			Cursor mCursor = db.rawQuery("select * from " + DBFeilds.TABLE_VEHICLES+" ORDER BY "+DBFeilds.VECHICLES_ID+" ASC", null);

			for (int i = 0; i < mCursor.getCount(); i++) {
				mCursor.moveToPosition(i);
                VehiclesDetails vehicle = new VehiclesDetails();
                vehicle.id = mCursor.getString(mCursor.getColumnIndex(DBFeilds.VECHICLES_ID));
				vehicle.userId = 	mCursor.getString(mCursor.getColumnIndex(DBFeilds.USER_ID_VECHICLES));
                vehicle.rcNumber = 	mCursor.getString(mCursor.getColumnIndex(DBFeilds.RC_NUMBER));
                vehicle.chassisNumber = 	mCursor.getString(mCursor.getColumnIndex(DBFeilds.CHASSIS_NUMBER));
                vehicle.engineNumber = 	mCursor.getString(mCursor.getColumnIndex(DBFeilds.ENGINE_NUMBER));
                vehicle.vehicleType = 	mCursor.getString(mCursor.getColumnIndex(DBFeilds.VECHICLES_TYPE));
				vehicle.name = mCursor.getString(mCursor.getColumnIndex(DBFeilds.OWNER_NAME));
                vehicle.address = 	mCursor.getString(mCursor.getColumnIndex(DBFeilds.VECHICLES_ADDRESS));
                vehicle.status = 	mCursor.getString(mCursor.getColumnIndex(DBFeilds.VECHICLES_STATUS));
                vechilesEntity.add(vehicle);
			}
			mCursor.close();
		} catch (Exception e) {e.printStackTrace();}
		
		
		return vechilesEntity;
	}
	

	/**
	 * Deletes every OAuth row in a transaction, commits and closes db, so open() must run before
	 * the next query; returns false if any step throws.
	 */
	public boolean DeletedAuth() {
		db.beginTransaction();
		try{
			db.delete(DBFeilds.TABLE_OAUTH,null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * setTransactionSuccessful runs only after all four deletes, so endTransaction commits them
	 * together before db is closed; false comes back if any step throws.
	 */
	public boolean isDBDeleted() {
		db.beginTransaction();
		try{
			db.delete(DBFeilds.TABLE_USER, null,null);
			db.delete(DBFeilds.TABLE_OAUTH,null, null);
			db.delete(DBFeilds.TABLE_VEHICLES,null, null);
			db.delete(DBFeilds.TABLE_CARD,null,null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * Clears the Vehicles table outside any transaction and leaves db open; unlike the other
	 * delete methods, an exception here reaches the caller.
	 */
	public void DeleteVech() {
		db.execSQL("delete from "+DBFeilds.TABLE_VEHICLES);

	}
	/**
	 * @return Boolean value for DB exist or Not
	 */
	public boolean isDBExist(){
		return dataHelper.checkDataBase();
	}

	/**
	 * Creates the database tables and checks whether the database file exists
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public boolean checkDataBase() {
			File dbfile = new File(DB_PATH + DATABASE_NAME);
			return dbfile.exists();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(CREATE_TABLE_OAUTH);
				db.execSQL(CREATE_TABLE_VEHICLES);
				db.execSQL(CREATE_TABLE_USER_PROFILE);
				db.execSQL(CREATE_TABLE_CARD);
				Log.i("----Database table created successfully----", ":");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("--------------Old DB Version --------------", ":"+oldVersion);
			Log.i("--------------New DB Version--------------", ":"+newVersion);
			

		}
	}
}
