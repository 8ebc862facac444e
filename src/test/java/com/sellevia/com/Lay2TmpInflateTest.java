package com.sellevia.com;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;
import com.sellevia.com.view.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Lay2TmpInflateTest {
	@Test
	public void rows() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inf = LayoutInflater.from(a);
		String[] names = {"row_received_message","row_sent_message","row_received_book_message","row_sent_book_message","row_received_gift_message","row_sent_gift_message","row_received_group_redpacket_message","row_send_group_redpacket_message","row_join_group_message","row_received_reward_message","row_sent_reward_message","row_received_group_activities_or_vote","row_send_group_activities_or_vote","row_receive_emotion","row_send_emotion","row_send_flower_message","row_group_obtain_bonus_outall_message","row_group_obtain_bonus_message","row_received_picture","row_sent_picture","row_received_voice","row_sent_voice","row_received_location","row_sent_location","row_draft_message","row_invite_message","row_received_file","row_sent_file"};
		for (String n : names) {
			int id = a.getResources().getIdentifier(n, "layout", a.getPackageName());
			assertTrue(n, id != 0);
			View v = inf.inflate(id, null);
			v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, 1080, v.getMeasuredHeight());
			assertTrue(n, v.findViewById(R.id.timestamp) instanceof TextView);
			assertTrue(n, v.findViewById(R.id.iv_userBookStatus_extra) instanceof AutoResizeFlowLayout);
			System.out.println(n + " ok h=" + v.getMeasuredHeight());
		}
		View r = inf.inflate(R.layout.row_send_group_redpacket_message, null);
		assertTrue(r.findViewById(R.id.redpacket_content_bg_container) instanceof RelativeLayout);
		assertTrue(r.findViewById(R.id.pb_sending) instanceof ProgressBar);
		assertTrue(r.findViewById(R.id.iv_userhead) instanceof CircleImageView);
		assertTrue(r.findViewById(R.id.honour) instanceof TypefaceTextView);
		View w = inf.inflate(R.layout.row_sent_reward_message, null);
		assertTrue(w.findViewById(R.id.reward_effects_1_container_bg) instanceof FrameLayout);
		assertTrue(w.findViewById(R.id.description_1) instanceof TypefaceTextView);
		View d = inf.inflate(R.layout.row_draft_message, null);
		assertTrue(d.findViewById(R.id.tagslayout) instanceof AutoResizeFlowLayout);
		assertTrue(d.findViewById(R.id.draftlayout) instanceof RelativeLayout);
	}
}
