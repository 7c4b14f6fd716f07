/*
 * Holds the Weibo OAuth 2.0 settings: app key, the redirect URL the authorization returns to, and
 * SCOPE, one comma-separated permission list joined from three string pieces.
 */
package com.solriren.xgonew.common;

public interface ConstantsSina {
    /**
     * 应用的 APP_KEY
     */
    public static final String APP_KEY      = "YOUR_SINA_APP_KEY";

    /**
     * 授权回调页
     */
    public static final String REDIRECT_URL = "http://www.sina.com";

    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，多个 Scope 权限用逗号分隔。
     */
    public static final String SCOPE
            = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
