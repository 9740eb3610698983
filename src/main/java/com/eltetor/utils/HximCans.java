/*
 * App-wide mutable statics for chat login details and the user's profile, all empty strings except
 * secretary, which starts at "0".
 */
package com.eltetor.utils;

public class HximCans {
    public   static String imId =""; // 环信id
    public  static String imUsername =""; // 环信注册id
    public  static String imPassword =""; //环信密码
    public   static String secretary ="0"; // 会话标识0，用户和秘书的会话；1，用户自己和自己的会话；
    public  static String userId =""; //全名id
    public  static String nickName =""; // 昵称
    public  static String image =""; // 头像
}
