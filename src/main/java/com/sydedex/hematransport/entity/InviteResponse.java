/*
 * Referral reply. info carries the title and text, the friend count, your own referral code, the
 * share link and one page of invited friends.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.FriendBean;

import java.util.ArrayList;

/**
 * 功能：获取推荐有奖信息返回参数类
 */

public class InviteResponse extends BaseResponse{
    public INFO info;

    public class INFO{
        public String title;
        public String content;
        public int friend_count;//好友数量
        public String recode;//我的推荐码
        public String sharelink;//分享注册地址
        public ArrayList<FriendBean> list;
    }
}
