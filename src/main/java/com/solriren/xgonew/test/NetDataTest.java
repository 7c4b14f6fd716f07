/*
 * Instrumentation tests that check whether the time endpoint answers and how a URL string is
 * encoded, plus a private helper that writes RecommendInfo rows through MainChannelDB. The network
 * test is asynchronous: the HTTP callback runs on another thread, and the test thread blocks on a
 * latch until it fires or the timeout passes.
 */
package com.solriren.xgonew.test;

import android.test.AndroidTestCase;

import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.model.RecommendInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*测试是否可以正常请求数据*/
public class NetDataTest extends AndroidTestCase {
    
    public void testDataNet() throws InterruptedException {
        // Sets a 5000 ms connection timeout for the request.
        HttpUtils  httpUtils= new HttpUtils(5000);
        // The answer comes on another thread: the test waits for it, and a failure never counts down.
        final CountDownLatch answered = new CountDownLatch(1);
       
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.test.example:8080/app/v1/time/",new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if(responseInfo != null){
                        System.out.println(responseInfo);
                    }
                    answered.countDown();
                }
            });
        // await returns false if ten seconds pass without a countDown, which fails the assertion.
        assertTrue("no answer from the time service", answered.await(10, TimeUnit.SECONDS));
    }
    
public void testEnconde(){
    try {
        // URL-encoding escapes reserved characters, so "://" comes out as "%3A%2F%2F" and each "/"
        // becomes "%2F".
        String enconde = URLEncoder.encode("http://tp4.sinaimg.cn/1000000000/50/1000000000/1","utf-8");
        System.out.println(enconde);
        
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
}

/**
 * Private, so JUnit 3's runner, which only runs public test methods, never calls it.
 */
private void testDB(){
    MainChannelDB db= new MainChannelDB(getContext());
    List<RecommendInfo> lists=new ArrayList<RecommendInfo>();
    RecommendInfo info =new RecommendInfo();
    info.setCommentNum("1");
    db.addAllList(lists);
    
}
}
