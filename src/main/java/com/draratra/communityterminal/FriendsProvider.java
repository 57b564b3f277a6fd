/*
 * Supplies the IM kit's friend list by turning each StoreSummary of the news screen into a
 * UserInfo made of its id as text, name and face.
 */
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
		// A null list yields an empty result instead of failing.
		if (activity.friends != null) {
			for (StoreSummary friend : activity.friends) {
				list.add(new RongIMClient.UserInfo(String.valueOf(friend.getId()), friend.getName(), friend.getFace()));
			}
		}
		return list;

	}
}
