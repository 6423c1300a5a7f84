/*
 * Stores the user's favourite wallpapers in one SQLite table, TABLE_FAVORITE, and reads them back
 * as Result objects. addFavorite writes a Result's id, image and thumbnail, plus its imageId
 * serialised to JSON with Gson. allFavourite rebuilds Results from those columns and parses the
 * JSON back into Result.ImageId. isFavouriteOrNot looks a favourite up by image path, but
 * removeToFavourite deletes by wallpaper id, so callers need both values to check and to remove.
 */
package com.ixvivia.southactress.wallpapers.databases

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel.Result

class DatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, Constant.DATABASE_NAME, null, Constant.DATABASE_VERSION) {

    /**
     * Runs the query again on every read and returns the highest ID_INTEGER first. addFavorite
     * never sets ID_INTEGER, so SQLite assigns it as the rowid and recently added favourites
     * usually come first. If reading a row throws, the exception is logged and the rows read
     * before it are still returned.
     */
    val allFavourite: ArrayList<Result>
        @SuppressLint("Range")
        get() {
            val arrList = ArrayList<Result>()
            val db = readableDatabase
            val c =
                db.rawQuery("select * from TABLE_FAVORITE ORDER BY ID_INTEGER DESC", null)
            try {
                if (c.count > 0) {
                    c.moveToFirst()
                    do {
                        val favourite = Result()
                        favourite.ID_INTEGER =
                            c.getInt(c.getColumnIndex("ID_INTEGER"))
                        favourite.id = c.getInt(c.getColumnIndex("W_ID"))
                        favourite.image =
                            c.getString(c.getColumnIndex("PATH"))
                        val gson = GsonBuilder().create()
                        // CAT_CLASS holds the JSON text that addFavorite built from imageId, so
                        // both sides must keep the same ImageId shape.
                        favourite.imageId = gson.fromJson(
                            c.getString(c.getColumnIndex("CAT_CLASS")),
                            Result.ImageId::class.java
                        )
                        favourite.thumbnail =
                            c.getString(c.getColumnIndex("THUMB"))

                        arrList.add(favourite)
                        c.moveToNext()
                    } while (!c.isAfterLast)
                }
            } catch (e: Exception) {
                Log.e("TAG", "Erorr:::::: $e")
            } finally {
                if (c != null && !c.isClosed) {
                    Log.e("TAG", "curserCLOSED:::: ")
                    c.close()
                }
                if (db != null && !db.isOpen) {
                    Log.e("TAG", "ISOPEN:::::::: ")
                    db.close()
                }
            }


            return arrList
        }


    override fun onCreate(db: SQLiteDatabase) {

        // Dropping first lets onUpgrade reuse this method. ID_INTEGER is an INTEGER PRIMARY KEY
        // and therefore an alias of the rowid.
        db.execSQL("DROP TABLE IF EXISTS TABLE_FAVORITE")

        db.execSQL(
            "CREATE TABLE TABLE_FAVORITE("
                    + "ID_INTEGER INTEGER PRIMARY KEY,"
                    + "W_ID TEXT,"
                    + "PATH TEXT,"
                    + "CAT_CLASS TEXT,"
                    + "THUMB TEXT" + ")"
        )

    }


    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // Any version change discards every stored favourite instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS TABLE_FAVORITE")
        onCreate(db)
    }


    fun addFavorite(modelWallpaper: Result): Boolean {
        val values = ContentValues()
        // No column is unique, so adding the same wallpaper twice stores two rows.
        values.put("W_ID", modelWallpaper.id)
        values.put("PATH", modelWallpaper.image)
        values.put("CAT_CLASS", Gson().toJson(modelWallpaper.imageId))
        values.put("THUMB", modelWallpaper.thumbnail)

        val result =
            writableDatabase.insert(
                "TABLE_FAVORITE", null, values
            )

        // insert returns -1 on failure, which becomes false here.
        return result != -1L
    }


    /**
     * Matches on W_ID, so callers must pass the wallpaper id as text, not its path.
     */
    fun removeToFavourite(wallId: String) {
        // The id is bound as an argument, and every row with that W_ID is deleted, duplicates
        // included.
        writableDatabase.execSQL(
            "delete from TABLE_FAVORITE where W_ID=?",
            arrayOf<Any>(wallId)
        )
    }


    /**
     * Returns true when at least one row stores exactly this path. The cursor and database are
     * closed here, and the next readableDatabase or writableDatabase call reopens the database.
     */
    fun isFavouriteOrNot(path: String): Boolean {
        var bool = false
        val db = readableDatabase
        val cursor = db.rawQuery(
            "select * from TABLE_FAVORITE where PATH=?", arrayOf(path)
        )
        if (cursor.count > 0) {
            bool = true
        }
        cursor.close()
        db.close()
        return bool
    }
}
