package com.solriren.xgonew.app;

import android.app.Activity;

/**
 * 侧边菜单第四项（菜单只有三项，不会打开）
 */
public class NewActivity extends Activity {
}
