/*
 * Groups the string keys for stored preferences and the integer tags that tell goods from car
 * entries and edits from new ones.
 */
package com.sydedex.hematransport.constant;

public class Tags {

    /**
     * SharedPreferences
     */
    public interface Perfence {
        String TOKEN = "token";

        String VER = "ver";

        String AppURL = "appurl";

        String DEVICEID = "device_id";

        String ServicePhone = "servicephone";

        String NAME = "name";

        String IsLogin = "islogin";

        String CommonAera = "commonarea";

        String CommonMedium = "commonmedium";

        String SelectMedium = "selectmedium";

        String IsVip = "isvip";

    }
    
    public interface InfoTag {
    	
    	/**
    	 * Each new-entry tag is the negative of the matching change tag: goods uses 1 and -1, and
    	 * car uses 2 and -2.
    	 */
    	int CHANGE_GOODS = 1;
    	
    	int CHANGE_CAR = 2;
    	
    	int NEW_GOODS = -1;
    	
    	int NEW_CAR = -2;
    }
}
