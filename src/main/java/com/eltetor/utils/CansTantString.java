/*
 * Gathers values shared across the app as static members: final strings for API path prefixes, a
 * base server URL, file names and key names, and non-final fields that act as app-wide state any
 * class can read or overwrite. The non-final fields live only as long as the loaded class, so they
 * start again from their initial values in a new process.
 */
package com.eltetor.utils;

/**
 * 常用的常量字符
 * */
public class CansTantString {
	/**
	 * Mutable and not final: code anywhere may flip this flag, and it is false again whenever the
	 * class is loaded afresh.
	 */
	public static boolean LOGINFLAG = false;
	/**
	 * A file name only, with no directory part.
	 */
	public static final String UPDATE_SAVENAME = "update_jmwd.apk";
	/**
	 * Begins with a slash so it can be appended directly to a storage directory path, as the
	 * directory helper does with the external storage root.
	 */
	public static final String CACHEPATH = "/jmwd";
	public static final String FWLX = "fwlx";
	public static final String GUAGNGAO = "guangGao" ;
	/**
	 * These date, time and code fields start empty or 0, and nothing here keeps a string field in
	 * step with its matching code field.
	 */
	public static String SELECTDATE = "";
	public static  String DBFSJ  = "";
	public static String YMSSJS = "";
	public static String YMSSJE = "";
	public static int DBFSJcode = 0;
	public static int YMSSJScode = 0;
	public static int YMSSJEcode = 0;
	public static String  MYWDSELECTDATE ="" ;
	public static String  MYWDSELECTTIME ="" ;
	//地图的相关配置
	public static double RADIUS = 0;
	/**
	 * Empty until assigned, so code that reads it first gets an empty string rather than null.
	 */
	public static String CITYDW = "";

	//地图的相关配置结束
	public static int SECRETARYTYPE = 0;
	/**
	 * A plain static int shared by every reader; 0 is its value before anything assigns it.
	 */
	public static int SHOPID = 0;


	/**
	 * Each path prefix here starts and ends with a slash, so an endpoint name is appended after
	 * it, for example APISHOP followed by a method name.
	 */
	public static final String APIPAGE = "/api/page/" ;
	public static final String APIAREA = "/api/area/" ;
	public static final String APIHOME = "/api/home/" ;
	public static final String APIUSER = "/api/user/" ;
	public static final String APIAPPVERSION = "/api/appversion/" ;
	public static final String APISHOPHOUR = "/api/shophour/" ;
	public static final String APISET = "/api/set/" ;
	public static final String APIPRICE= "/api/price/" ;
	public static final String APIROOM= "/api/room/" ;
	public static final String APIPRODUCT = "/api/product/" ;
	public static final String APISPECIALROOMORDER = "/api/specialroomorder/";
	public static final String APISHOP = "/api/shop/" ;
	public static final String APIFAVORITESHOP = "/api/favoriteshop/" ;
	public static final String APICATEGORY = "/api/category/" ;
	public static final String APIVOUCHER = "/api/voucher/" ;
	public static final String APIIMGROUP = "/api/imgroup/" ;
	public static final String APIORDERGROUP = "/api/ordergroup/" ;
	public static final String APIPRODUCTCATEGORY = "/api/productcategory/" ;
	public static final String APISECRETARY = "/api/secretary/" ;
	public static final String APIIMRELATION = "/api/imrelation/" ;
	public static final String APISERVICE = "/api/service/" ;
	public static final String APISECRETARYCURRENCY = "/api/secretarycurrency/" ;
	public static final String APISECRETARYORDER = "/api/secretaryorder/" ;
	public static final String APIBUSINESS = "/api/business/" ;
	public static final String APIPURSE = "/api/purse/" ;

/************************************支持服务器接口地址********************************************************/
	public static final String SAPINEED = "/sapi/need/";
	public static final String SAPIVOUCHERORDER = "/sapi/voucherorder/" ;
	public static final String SAPIDEMANDRESPONSE = "/sapi/demandresponse/" ;
	/**
	 * Unlike the other prefixes this one is in mixed case, and it is sent exactly as written.
	 */
	public static final String SAPIDEMANDREQUEST = "/SApi/DemandRequest/" ;
	public static final String SAPIROOMORDER = "/sapi/roomorder/" ;
	public static final String SAPIORDERNOTIFY = "/sapi/ordernotify/" ;
	public static final String SAPISERVICEORDER= "/sapi/serviceorder/" ;
	public static final String SAPIROOMORDERNOTIFY = "/sapi/roomordernotify/" ;
	public static final String SAPIPAGE = "/sapi/page/" ;

	public static final String SAPIORDER = "/sapi/order/" ;
	public static final String SAPIDYNAMICINFORMATION = "/sapi/dynamicinformation/" ;
	public static final String SAPISERVICE = "/sapi/service/" ;
	public static final String SAPISETORDER = "/sapi/setorder/" ;
	public static final String SAPIIMAGE = "/sapi/image/" ;
/************************************支持服务器接口地址********************************************************/






    /****************************官网正式地址*************************************/
    public static final String URLPATH = "https://service.example/";
    /****************************官网正式地址*************************************/
    // 获取Cookie;
    public static final String CACHE = "cache" + "";
	// 获取data;
	public static final String DATA = "data" + "";
	public static final String MOBILE = "mobile" + "";
	// 获取pwd;
	public static final String PWD = "pwd" + "";
	public static final String LOGIN = "login" + "";
	// 获取success
	public static final String LOGINSUCCESS = "loginScuess";
	// 获取发送的消息;
	public static final String NAMES = "names" + "";
	// 获取群信息;
	public static final String GROUPNAMES = "groupNames" + "";
	// 获取全部的数据set;
	public static final String SET = "set" + "";
	// 获取图片地址path;
	public static final String IMAGE = "image" + "";
	// 获取版本名字；
	public static final String VERSIONNAME = "versionName";
	// 获取城市列表
	public static final String CITY = "city" + "";
	public static final String JINENG = "jineng" + "";
	// 获取单个城市
	public static final String CITYSINGLE = "citySingle" + "";
	// 获取活动
	public static final String HUODONG = "huodong" + "";

	public static final String RENJUNXIAOFEI = "renjunxiaofei" + "";
	// 获取人数
	 public static final String RENSHU = "renshu" + "";
}
