/*
 * Holds one shared APP_KEY string as an interface constant.
 */
package com.solriren.xgonew.common;

public interface ConstantsWeixin {
    /**
     * 应用的 APP_KEY
     */
	String APP_KEY = "YOUR_WEIXIN_APP_ID";

}
