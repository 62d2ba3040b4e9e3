package com.sydedex.hematransport.constant;

/**
 * Endpoint addresses. Each path is joined to host once, when the class loads, so changing host
 * moves every endpoint together. host is the system property hematransport.host (e.g.
 * http://127.0.0.1:8080 for the backend stand-in), else the default below. Every path must start
 * with '/' because host has no trailing slash. TokenNullCode is not final and is not part of any
 * URL. Its value 401 is the HTTP Unauthorized status.
 */
public class UrlConstant {

    public static int TokenNullCode = 401;

    // host
    public static final String host = System.getProperty("hematransport.host", "https://api.freightapp.example");

    // 验证码
    public static final String SendSms = host + "/sms/send";
    
    public static final String VERIFY_PHONE = host + "/sms/checkcode";

    // 注册
    public static final String SignUp = host + "/signup";

    // 登录
    public static final String Login = host + "/login";
    
    // 重置密码
    public static final String RESET_PWD = host + "/resetpass";

    // 获取配置信息
    public static final String GETCONFIG = host + "/widget/service";

    // 获取地区信息
    public static final String GETAREA = host + "/widget/area";

    // 获取货物介质信息
    public static final String GETMEDIUM = host + "/widget/category";

    // 获取仓位信息
    public static final String GETTANK = host + "/widget/pottype";

    // 邀请信息
    public static final String INVITER = host + "/user/setre";

    // 邀请的好友
    public static final String INVITEINFO = host + "/user/friends";

    // 获取发布的货源
    public static final String GETOWNGOOGSINFO = host + "/user/supplies";

    // 获取发布的车源
    public static final String GETOWNCARINFO = host + "/user/emptycars";

    // 获取货源信息
    public static final String GETGOOGSINFO = host + "/get/supplies";

    // 获取车源信息
    public static final String GETCARINFO = host + "/get/emptycars";

    // 删除车源和货源信息
    public static final String DELETEINFO = host + "/user/delinfo";

    // 编辑货源信息
    public static final String EDITGOODS = host + "/publish/sedit";

    // 编辑车源信息
    public static final String EDITCAR = host + "/publish/eedit";

    // 发布货源信息
    public static final String PUBLISHGOODS = host + "/publish/supply";

    // 发布车源信息
    public static final String PUBLISHCAR = host + "/publish/emptycar";

    // 获取会员信息
    public static final String VIPCHARGE = host + "/widget/plan";

    // 获取个人信息
    public static final String GETINFO = host + "/user/info";

    // 消息列表
    public static final String MESSAGEINFO = host + "/message/list";

    // 设置消息已读
    public static final String MSGSETREAD = host + "/message/set_status";

    // 升级版本
    public static final String UPGRADE = host + "/upgrade/check";

    // 绑定手机号
    public final static String BIND_PHONE = host + "/user/bindmobile";

    // 修改密码
    public final static String CHANGE_PWD = host + "/user/modpass";

    // 购买会员
    public final static String CHARGEVIP = host + "/pay/create";

}
