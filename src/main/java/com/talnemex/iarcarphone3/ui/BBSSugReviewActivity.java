/*
 * Reuses BBSReviewActivity's list and reply flow for a Parcelable BBSSuggestPostEntity by
 * overriding the four post hooks. The parent's bbsShitsBean field stays unused here.
 */
package com.talnemex.iarcarphone3.ui;

import android.content.Intent;

import com.talnemex.iarcarphone3.adapter.model.BBSSuggestPostEntity;

/**
 * 建议帖、话题帖的评论：同BBSReviewActivity，帖子以Parcelable的BBSSuggestPostEntity传入传出。
 */
public class BBSSugReviewActivity extends BBSReviewActivity {
	private BBSSuggestPostEntity postEntity;

	@Override
	protected void readPost(Intent intent) {
		postEntity = intent.getParcelableExtra("data");
	}

	@Override
	protected String getPostId() {
		return postEntity.getId();
	}

	@Override
	protected void setReviewCount(int count) {
		postEntity.setCount(count);
	}

	@Override
	protected void putResult(Intent intent) {
		intent.putExtra("data", postEntity);
	}
}
