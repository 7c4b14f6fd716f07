/*
 * Turns the server's JSON replies into model objects and derives a check string from the server
 * time. Every parser follows the same path: the top-level object must have message equal to
 * "success", its "entity" field is a JSON string parsed again, and that object's "data" field is
 * parsed a third time to reach the payload. Any missing key makes getString throw JSONException,
 * which is caught, so the caller gets null instead of an exception. parseTimeResult is the only
 * method with a side effect: it writes the encoded time into the static Common.ENCODE for other
 * code to read.
 */
package com.solriren.xgonew.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.model.CommentInfo;
import com.solriren.xgonew.model.CommentInfos;
import com.solriren.xgonew.model.RecommendDetailInfo;
import com.solriren.xgonew.model.RecommendInfo;
import com.solriren.xgonew.utils.Base64;
import com.solriren.xgonew.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHttpData {

    /**
     * 得到推荐数据
     */
    public RecommendDetailInfo getRecommendData(String result) {
        // Never filled or returned; the list that is returned comes from fastjson's parseArray
        // below.
        List<RecommendInfo> lists = new ArrayList<RecommendInfo>();

        try {
            JSONObject jobj = new JSONObject(result);
            if (jobj != null) {
                String code = jobj.getString("code");
                String message = jobj.getString("message");
                String entity = jobj.getString("entity");
                // Only message is checked; a reply whose message is anything else falls through to
                // the null return.
                if (!TextUtils.isEmpty(message) && "success".equals(message)) {

                    JSONObject jobj1 = new JSONObject(entity);

                    if (jobj1 != null) {
                        String data = jobj1.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jobj2 = new JSONObject(data);
                            if (jobj2 != null) {
                                RecommendDetailInfo recommendinfos = new RecommendDetailInfo();
                                // The "List" value is read as text so that fastjson can bind it to
                                // RecommendInfo objects by field name.
                                String reclists = jobj2.getString("List");
                                String nextpage = jobj2.getString("NextPage");
                                List<RecommendInfo> listinfo = JSON.parseArray(reclists,
                                        RecommendInfo.class);
                                recommendinfos.setRecommendinfo(listinfo);
                                recommendinfos.setNextpage(nextpage);
                                return recommendinfos;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on a non-success message, an empty data field or any JSONException; callers must
        // handle null.
        return null;
    }

    /**
     * 获取评论数据
     */
    public CommentInfos getCommentData(String result) {
        List<CommentInfo> allInfos = new ArrayList<CommentInfo>();
        try {
            JSONObject jobj = new JSONObject(result);
            if (jobj != null) {
                String code = jobj.getString("code");
                String message = jobj.getString("message");
                String entity = jobj.getString("entity");
                if (!TextUtils.isEmpty(message) && "success".equals(message)) {

                    JSONObject jobj1 = new JSONObject(entity);

                    if (jobj1 != null) {
                        String data = jobj1.getString("data");
                        if (!TextUtils.isEmpty(data)) {

                            // Same three-level unwrapping as getRecommendData, but the payload is
                            // bound to CommentInfo.
                            JSONObject jobj2 = new JSONObject(data);
                            if (jobj2 != null) {
                                String nextpage = jobj2.getString("NextPage");
                                String reclists = jobj2.getString("List");
                                List<CommentInfo> listinfo = JSON.parseArray(reclists,
                                        CommentInfo.class);
                                CommentInfos commentinfos = new CommentInfos();
                                commentinfos.setLists(listinfo);
                                commentinfos.setNextpage(nextpage);
                                // Pairs the parsed comments with the next-page token so the caller
                                // can request the following page.
                                return commentinfos;
                            }

                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 评论返回的一些数据
     */
    public String getCommentBackData(JSONObject result) {
        // Takes an already parsed object, so unlike the other parsers only the entity and data
        // levels are parsed here; a null argument returns null directly.
        if (result != null) {
            try {
                String code = result.getString("code");
                String message = result.getString("message");
                String entity = result.getString("entity");
                if (!TextUtils.isEmpty(message) && "success".equals(message)) {

                    JSONObject jobj1 = new JSONObject(entity);

                    if (jobj1 != null) {
                        String data = jobj1.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jobj2 = new JSONObject(data);
                            if (jobj2 != null) {
                                // Only CommentId is taken from the payload; other fields of data
                                // are ignored.
                                String commentId = jobj2.getString("CommentId");
                                return commentId;
                            }

                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 登录返回的一些数据
     */
    public List<String> getLoginBackData(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            if (jobj != null) {
                String code = jobj.getString("code");
                String message = jobj.getString("message");
                String entity = jobj.getString("entity");
                if (!TextUtils.isEmpty(message) && "success".equals(message)) {
                    JSONObject jobj1 = new JSONObject(entity);

                    if (jobj1 != null) {
                        String data = jobj1.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jobj2 = new JSONObject(data);
                            if (jobj2 != null) {
                                // Order is fixed: index 0 is UserId and index 1 is CheckCode, and
                                // callers read them by position.
                                List<String> userinfo = new ArrayList<String>();
                                String UserId = jobj2.getString("UserId");
                                String CheckCode = jobj2.getString("CheckCode");
                                userinfo.add(UserId);
                                userinfo.add(CheckCode);
                                return userinfo;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析时间
     */
    public static void parseTimeResult(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            if (jobj != null) {
                String code = jobj.getString("code");
                String message = jobj.getString("message");
                String entity = jobj.getString("entity");
                if (!TextUtils.isEmpty(message) && "success".equals(message)) {

                    JSONObject jobj1 = new JSONObject(entity);

                    if (jobj1 != null) {
                        String data = jobj1.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jobj2 = new JSONObject(data);
                            if (jobj2 != null) {
                                // GMTTimeStamp must be a decimal number of seconds, because getGMT
                                // parses it with Long.parseLong.
                                String GMT = jobj2.getString("GMTTimeStamp");
                                String Expire = jobj2.getString("Expire");
                                // A non-numeric GMTTimeStamp raises NumberFormatException inside
                                // this call, which the JSONException handler does not catch.
                                handlerTime(GMT, Expire);
                            }

                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 由服务器时间生成校验串并保存到Common.ENCODE
     */
    private static void handlerTime(String GMT, String Expire) {
        String finalTime = getGMT(GMT, Expire);
        String enCode = enCode(finalTime, "YOUR_APP_KEY");
        Common.ENCODE = enCode;
    }

    /**
     * 得到时间戳
     */
    private static String getGMT(String GMT, String Expire) {
        // Local time shifted back by 28800000 ms, then reduced to whole seconds.
        long clentTime = (System.currentTimeMillis() - 28800000L) / 1000L;
        long serTime = Long.parseLong(GMT);
        long differTime = serTime - clentTime;
        // The difference cancels out, so the result always equals the server value: local 1000 and
        // server 1030 give a difference of 30 and a final time of 1030.
        long finalTime = clentTime + differTime;
        return finalTime + "";
    }

    /**
     * 加密算法
     */
    private static String enCode(String finalTime, String AppKey) {
        String code1 = MD5.md5(AppKey + finalTime);
        // Drops the first two digits; "1234567890" becomes "34567890", and a string shorter than
        // two characters throws StringIndexOutOfBoundsException.
        String code2 = finalTime.substring(2, finalTime.length());
        // Hashes again over the first MD5 hex plus the shortened time, so both the key and the
        // time feed the final digest.
        String code3 = MD5.md5(code1 + code2);
        String code4 = code3 + finalTime;
        // The full time is appended to the hash before Base64, so the receiver can read the time
        // back out of the decoded text; getBytes uses the platform default charset.
        String encode = Base64.encode(code4.getBytes());
        return encode;
    }

}
