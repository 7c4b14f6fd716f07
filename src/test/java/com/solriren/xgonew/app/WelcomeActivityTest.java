package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solriren.xgonew.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WelcomeActivityTest extends AppTestBase {

	@Test
	public void firstStartGoesToTheGuide() {
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
		assertEquals(GuideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void offlineToastsCheckNetwork() {
		offline();
		launch(WelcomeActivity.class, new Intent());
		assertEquals("请检查网络连接...", ShadowToast.getTextOfLatestToast());
	}
}
