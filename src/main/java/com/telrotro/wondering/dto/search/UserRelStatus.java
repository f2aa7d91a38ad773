package com.telrotro.wondering.dto.search;

/**
 * Wraps the follow state; only codes 0 to 4 are described.
 */
public class UserRelStatus {
	/**
	 * 关注状态
	 * 0，未关注，无关
	 * 1，已关注
	 * 2，互相关注
	 * 3，黑名单，被拉黑
	 * 4，我的粉丝
	 */
	private int is_follow;

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}
}
