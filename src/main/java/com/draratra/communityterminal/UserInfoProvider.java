/*
 * Answers RongIM user-info lookups from NewsActivity's friends list, read afresh on every call,
 * returning a UserInfo built from the first friend whose id matches, or null for an unknown id or
 * an empty list.
 */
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

	@Override
	public RongIMClient.UserInfo getUserInfo(String userId) {

		if (activity.friends != null && activity.friends.size() > 0) {

			for (Iterator<StoreSummary> iter = activity.friends.iterator(); iter.hasNext();) {

				StoreSummary element = iter.next();
				// Ids are compared as decimal text, so "42" matches but "042" does not.
				if (String.valueOf(element.getId()).equals(userId)) {
					//返回用户信息。
					return new RongIMClient.UserInfo(String.valueOf(element.getId()), element.getName(), element.getFace());

				}

			}

		}

		return null;

	}
}
