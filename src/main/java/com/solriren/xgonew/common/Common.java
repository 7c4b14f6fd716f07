/*
 * Collects process-wide constants and mutable state: server endpoint strings, the SQLite database
 * name and schema version, the CREATE and DROP statements for four cache tables, cache folder
 * paths under external storage, and static slots for login tokens and news ids. DatabaseHelper
 * hands XGONAME and VERSION to SQLiteOpenHelper. It runs the CREATE statements in onCreate and the
 * DROP statements in onUpgrade and dropTable, while AtalsNewDetailDao reads and writes detial_p
 * through DETAIL_TB_NAME_P.
 */
package com.solriren.xgonew.common;

import android.os.Environment;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.auth.QQToken;

public class Common {
	/**
	 * LOGINURL and the other endpoints repeat BASEURL's prefix as full literals, so changing
	 * BASEURL does not move them.
	 */
	public static final String LOGINURL = "http://service.newsapp.example/newsapp/v1/user/";

	public static final String BASEURL = "http://service.newsapp.example/";
	/**
	 * Raising VERSION makes DatabaseHelper.onUpgrade drop and recreate all four tables, discarding
	 * every cached row.
	 */
	public static final int VERSION = 1;
	public static final String KEY = "YOUR_KEY";
	public static final String XGONAME = "xgonew";
	
	/**新闻列表表*/
	public static final String MAIN_TB_NAME = "recommend";
	/**
	 * Every column except the _id key is TEXT, so CommentNum and times are stored as strings;
	 * recommendlike below repeats this column list exactly.
	 */
	public static final String XGONAME_MAIN_INFO_CREATE = "CREATE TABLE IF NOT EXISTS  recommend ( _id INTEGER PRIMARY KEY,NewsId TEXT, NewsTitle TEXT, NewsTime TEXT,NewsThumbnails TEXT,NewsStyle TEXT,NewsKeywordId TEXT,NewsKeyword TEXT,NewsDesc TEXT,CommentNum TEXT,NewsAuthor TEXT,Interest TEXT)";		
	/**
	 * These DROP statements lack IF EXISTS, so SQLite raises an error if the table is absent.
	 */
	public static final String XGONAME_MAIN_INFO_DROP = "DROP TABLE recommend";
	
	public static final String MAIN_TB_NAME_LIKE = "recommendlike";
	public static final String XGONAME_MAIN_INFO_LIKE_CREATE = "CREATE TABLE IF NOT EXISTS  recommendlike ( _id INTEGER PRIMARY KEY,NewsId TEXT, NewsTitle TEXT, NewsTime TEXT,NewsThumbnails TEXT,NewsStyle TEXT,NewsKeywordId TEXT,NewsKeyword TEXT,NewsDesc TEXT,CommentNum TEXT,NewsAuthor TEXT,Interest TEXT)";		
	public static final String XGONAME_MAIN_INFO_LIKE_DROP = "DROP TABLE recommendlike";
	/**
	 * EVERYDAYINTEREST and INTEREST hold the same string and must be edited separately.
	 */
	public static final String EVERYDAYINTEREST = "http://service.newsapp.example/newsapp/v1/interest/";
	public static final String EVERYDAYRECOMMENDDEBUG = "http://service.newsapp.example/newsapp/v1/news/";
	public static final String EVERYDAYTIME = "http://service.newsapp.example/newsapp/v1/time/";
	
	public static final String INTEREST = "http://service.newsapp.example/newsapp/v1/interest/";
	/**评论接口*/
	public static final String COMMENDLIST = "http://service.newsapp.example/newsapp/v1/comment/";
	/**QQ*/
	public static QQToken QQTOKEN;
	
	/**WEIBO*/
	public static Oauth2AccessToken MTOKEN;
	
	/**detialnews table*/
	public static final String DETAIL_TB_NAME = "detial_n";
	public static final String DETAIL_NEWSPAGE_N = "CREATE TABLE IF NOT EXISTS  detial_n ( _id INTEGER PRIMARY KEY, NewsId TEXT, NewsTitle TEXT, NewsAuthor TEXT, NewsTime TEXT, NewsThumbnails TEXT, NewsKindId TEXT, NewsStyle TEXT, CommentNum TEXT, NewsPrevNewsId TEXT, NewsPrevNewsTitle TEXT, NewsNextNewsId TEXT, NewsNextNewsTitle TEXT, NewsUrl TEXT, NewsShare140 TEXT, NewsShare100 TEXT, NewsShare30 TEXT, NewsContent TEXT);";
	public static final String DEL_NEWSPAGE_N = "DROP TABLE detial_n";
	/**detialatlas table*/	
	public static final String DETAIL_TB_NAME_P = "detial_p";
	/**
	 * Differs from detial_n only in its last column, NewsPicList instead of NewsContent;
	 * AtalsNewDetailDao uses these column names literally.
	 */
	public static final String DETAIL_NEWSPAGE_P = "CREATE TABLE IF NOT EXISTS  detial_p ( _id INTEGER PRIMARY KEY, NewsId TEXT, NewsTitle TEXT, NewsAuthor TEXT, NewsTime TEXT, NewsThumbnails TEXT, NewsKindId TEXT, NewsStyle TEXT, CommentNum TEXT, NewsPrevNewsId TEXT, NewsPrevNewsTitle TEXT, NewsNextNewsId TEXT, NewsNextNewsTitle TEXT, NewsUrl TEXT, NewsShare140 TEXT, NewsShare100 TEXT, NewsShare30 TEXT, NewsPicList TEXT);";
	public static final String DEL_NEWSPAGE_P = "DROP TABLE detial_p";
	public static final String APKURL = "http://www.baidu.com";
	public static String CHECKCODE = "";
	public static String ENCODE;
	
	/** 外部存储下的缓存根目录 */
	public static final String ROOT_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/carNews";
	/** 图片缓存 */
	public static final String PHOTOCACHE_FOLDER = ROOT_CACHE + "/photo_cache/";
	/** 安装包地址 */
	public static final String INSTALL_APK_PATH = ROOT_CACHE + "/apk/carNews.apk";
	/** 我的收藏 */
	public static final String MY_FAVOURITE_FOLDER = ROOT_CACHE + "/my_favourite/";
	/**用户头像的本地暂存位置*/
	public static final String USER_AVATAR_FOLDER = ROOT_CACHE + "/avatar/";
	/**滑动设定*/
	public static boolean PULLTOREFRESHFLAG = true;
	
	/**传递NEWSID*/
	public static String NEWSID = "";
	
	/**
	 * NEWSID, PERNEWSID and the token fields are plain mutable statics, so a write from anywhere
	 * replaces the value for every reader in the process.
	 */
	public static String PERNEWSID = "";
}
