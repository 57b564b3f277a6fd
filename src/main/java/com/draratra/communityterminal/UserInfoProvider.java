package com.draratra.communityterminal;

import com.draratra.communityterminal.entity.StoreSummary;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Iterator;

class UserInfoProvider implements RongIM.GetUserInfoProvider {

	final NewsActivity activity;

	UserInfoProvider(NewsActivity activity) {

		this.activity = activity;

	}

	/**
	 * Compares userId with each friend's numeric id as text, so "007" never matches id 7. Returns
	 * null when no friends are loaded or none match.
	 */
	@Override
	public RongIMClient.UserInfo getUserInfo(String userId) {

		if (activity.friends != null && activity.friends.size() > 0) {

			for (Iterator iter = activity.friends.iterator(); iter.hasNext();) {

				StoreSummary element = (StoreSummary) iter.next();
				if (String.valueOf(element.getCount()).equals(userId)) {
					//返回用户信息。
					RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(String.valueOf(element.getCount()), element.getTitle(), element.getContent());

					return userInfo;

				}

			}

		}

		return null;

	}
}
