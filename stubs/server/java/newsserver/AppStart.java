/*
 * The start (README: mvn -q test -Dtest=AppStart). It does the host's part and no more: starts the
 * news server replacement, points the JVM's HTTP proxy at it, lets Robolectric create the
 * application and launch WelcomeActivity, lets its 3 s pass, launches the activity it asked for
 * (the guide leads on to the main screen) and prints what the main screen shows.
 */
package newsserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solriren.xgonew.R;
import com.solriren.xgonew.app.GuideActivity;
import com.solriren.xgonew.app.WelcomeActivity;
import com.solriren.xgonew.fragment.RecommentFragments;
import com.solriren.xgonew.model.RecommendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		NewsServer server = NewsServer.start();
		server.useAsProxy();
		try {
			Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			Intent next = null;
			for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(screen).getNextStartedActivity();
				Thread.sleep(50);
			}
			while (next != null) {
				System.out.println("launched: " + next.getComponent().getShortClassName());
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				if (screen instanceof GuideActivity) {
					screen.findViewById(R.id.guide_enter_bt).performClick();
				}
				next = shadowOf(screen).getNextStartedActivity();
			}
			TextView header = (TextView) screen.findViewById(R.id.recommend_frag_time_tv);
			for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
					&& (RecommentFragments.recommendDataList == null || RecommentFragments.recommendDataList.isEmpty());) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("header: " + header.getText());
			for (RecommendInfo card : RecommentFragments.recommendDataList) {
				System.out.println("card: " + card.getNewsTitle());
			}
		} finally {
			server.stop();
		}
	}
}
