package com.draratra.communityterminal;

import com.draratra.communityterminal.entity.StoreSummary;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

class FriendsProvider implements RongIM.GetFriendsProvider {

	final NewsActivity activity;

	FriendsProvider(NewsActivity activity) {

		this.activity = activity;

	}

	@Override
	public List<RongIMClient.UserInfo> getFriends() {

		List<RongIMClient.UserInfo> list = new ArrayList<>();
		if (activity.friends != null) {
			for (Object o : activity.friends) {
				StoreSummary friend = (StoreSummary) o;
				list.add(new RongIMClient.UserInfo(String.valueOf(friend.getCount()), friend.getTitle(), friend.getContent()));
			}
		}
		return list;

	}
}
