/*
 * Checks that launching UnityTestActivity sets the static mContext to it and puts a panel, set to
 * GONE, as the first child of the player view, holding the room message list that
 * BasePlayActivity.getInstance() keeps as pullListView.
 */
package com.seltatia.projectx.xb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import com.talranix.constellation.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityTestActivityTest {

	@Test
	public void launchAttachesTheHiddenLivePanelToTheUnityView() {
		BasePlayActivity._instance = null;
		UnityTestActivity activity = Robolectric.buildActivity(UnityTestActivity.class).setup().get();

		assertSame(activity, UnityTestActivity.mContext);
		UnityPlayer unityView = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		View panel = unityView.getChildAt(0);
		assertSame(BasePlayActivity.getInstance().pullListView, panel.findViewById(R.id.gotye_msg_listview_room));
		assertEquals(View.GONE, panel.getVisibility());
	}
}
