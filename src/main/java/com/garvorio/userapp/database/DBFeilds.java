/*
 * Holds the table and column name strings that DBHelper puts into its CREATE statements,
 * ContentValues keys and query text, so one constant feeds both the schema and the reads and
 * writes. DBHelper also spells some column names inline, such as userId and cardNumber, so those
 * do not follow a change here. A changed value takes effect only in a newly created database file,
 * because CREATE TABLE IF NOT EXISTS skips an existing table and onUpgrade only logs. Several
 * constants share a string, such as USER_ID and USER_ID_VECHICLES, which causes no clash because
 * they name columns in different tables.
 */
package com.garvorio.userapp.database;

public class DBFeilds {

	/* User Details Table */
	public static final String TABLE_USER = "User";
	/**
	 * DBHelper's user-profile CREATE statement and all its user reads and writes use TABLE_USER,
	 * so profile data lives in the User table.
	 */
	public static final String TABLE_USER_PROFILE = "UserProfile";
	public static final String USER_ID = "UserId";
	public static final String ACCOUNT_ID = "account_id";

	/* User Authentication Table */
	public static final String TABLE_OAUTH = "OAuth";
    /**
     * InsertAndUpdateOAuth matches on this column to decide between updating the stored row and
     * replacing it.
     */
    public static final String REFRESH_TOKEN = "RefreshToken";
	public static final String ACCESS_TOKEN = "AccessToken";
	/**
	 * Declared DATETIME, but DBHelper fills it with text from getDateCurrent, already five minutes
	 * earlier than the expiry passed in.
	 */
	public static final String EXPIRES = "Expires";

    public static final String CHASSIS_NUMBER = "ChassisNumber";
    public static final String ENGINE_NUMBER = "EngineNumber";
    public static final String OWNER_NAME = "Name";

	public static final String TABLE_COUNTRY = "Countries";
	public static final String TABLE_STATES = "States";
	public static final String COUNTRY_ID = "Country_Id";
	public static final String COUNTRY_NAME = "Country_Name";
    public static final String COUNTRY_SHORT_CODE= "Country_Short_Code";
	public static final String STATE_ID = "State_Id";
	public static final String STATE_NAME = "State_Name";
	public static final String TABLE_SUBSCRIBE_CATEGORIES = "Subscribe_Categories";
	public static final String COUNTRY = "country";
	public static final String STATE = "state";
	public static final String CITY = "city";
	public static final String LANGUAGE = "language";
	public static final String PROFILE_IMAGE_PATH = "profile_image_path";
	public static final String TIME_ZONE = "timezone";
	public static final String CITY_TIME_ZONE = "citimezone";
	public static final String PROFILE_STRENGTH = "profile_strength";

	public static final String ABOUT_ME = "about_me";
	public static final String MARITAL_STATUS = "marital_status";
	public static final String AGE = "age";
	public static final String DATE_OF_BIRTH= "dateofbirth";
	public static final String ADDRESS = "address";
	public static final String POSTAL_CODE = "postalcode";
	public static final String PROFILE_URL = "profile_url";
	public static final String IMAGE_URL = "image_url";
	public static final String PICTURE = "picture";
	public static final String FIRST_NAME = "firstname";
	public static final String LAST_NAME = "lastname";
	public static final String FULLL_NAME = "fullname";
	public static final String GENDER = "gender";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String PHONE = "phone";
    public static final String TABLE_VEHICLES = "Vehicles";
	public static final String PRODUCT_DESCRIPTION = "product_description";
	public static final String PRODUCT_ID = "product_id";
	public static final String PRODUCT_IMAGE = "product_image";
	public static final String PRODUCT_NAME = "product_name";
	public static final String PRODUCT_PRICE = "product_price";
    /* Vechicles Details Table */
    public static final String VECHICLES_ID = "Id";
    /**
     * Same string as USER_ID; the two sit in different tables.
     */
    public static final String USER_ID_VECHICLES = "UserId";
    /**
     * The column InsertAndUpdateVehicle matches on to choose update or insert.
     */
    public static final String RC_NUMBER = "RcNumber";
    public static final String VECHICLES_TYPE = "VehicleType";

    public static final String VECHICLES_ADDRESS = "Address";
    public static final String VECHICLES_STATUS = "Status";

    /** User Card details Table **/
    public static final String TABLE_CARD = "Card";

}
