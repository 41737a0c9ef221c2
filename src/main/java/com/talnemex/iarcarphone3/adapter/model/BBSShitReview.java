/*
 * Carries one review of a topic post: its text, two person names, an avatar URL, a send time as
 * text, four int fields and a boolean praise flag. It is a Parcelable, so Android can flatten it
 * into a Parcel and rebuild it. writeToParcel and the protected Parcel constructor handle the same
 * twelve fields in the same order: seven strings, four ints, then one byte. The static CREATOR
 * passes the Parcel to that constructor when the object is rebuilt.
 */
package com.talnemex.iarcarphone3.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BBSShitReview implements Parcelable{
	/*
	 * content 	String 	评论内容
		id 	String 	评论id
		imageUrl 	String 	头像url
		lastPerson 	String 	上一位评论人
		postId 	String 	主题帖id
		replyPerson 	String 	评论人
		sendTime 	datetime 	评论时间
		praco 	int 	点赞数
		count 	int 	回复数
		praise 	int 	点赞状态（0:没点过赞，1:点过赞）
		status 	int 	状态（1，可正常查看，2，只有发起人可查看）
	 */
	private String content;
	private String id;
	private String imageUrl;
	private String lastPerson;
	private String postId;
	private String replyPerson;
	private String sendTime;
	private int pracount;
	private int count;
	private int praise ;
	private int status ;
	/**
	 * Kept apart from the int praise: setPraise(boolean) writes this field while setPraise(int)
	 * writes praise, so the argument type picks which one changes.
	 */
	private boolean isPraise;
	/**
	 * No-argument constructor for filling a review through the setters; every field starts as
	 * null, 0 or false.
	 */
	public BBSShitReview() {
		super();
	}
	
	

	public String getContent() {
		return content;
	}



	public void setContent(String content) {
		this.content = content;
	}



	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getImageUrl() {
		return imageUrl;
	}



	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}



	public String getLastPerson() {
		return lastPerson;
	}



	public void setLastPerson(String lastPerson) {
		this.lastPerson = lastPerson;
	}



	public String getPostId() {
		return postId;
	}



	public void setPostId(String postId) {
		this.postId = postId;
	}



	public String getReplyPerson() {
		return replyPerson;
	}



	public void setReplyPerson(String replyPerson) {
		this.replyPerson = replyPerson;
	}



	public String getSendTime() {
		return sendTime;
	}



	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}



	public int getPracount() {
		return pracount;
	}



	public void setPracount(int pracount) {
		this.pracount = pracount;
	}



	public int getCount() {
		return count;
	}



	public void setCount(int count) {
		this.count = count;
	}



	public int getPraise() {
		return praise;
	}



	public void setPraise(int praise) {
		this.praise = praise;
	}



	public int getStatus() {
		return status;
	}



	public void setStatus(int status) {
		this.status = status;
	}



	public boolean isPraise() {
		return isPraise;
	}



	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	/**
	 * Returns 0 because none of the fields holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: adding, removing or reordering a write needs the same
		// change in the Parcel constructor, or every later field reads a shifted value.
		dest.writeString(this.content);
		dest.writeString(this.id);
		dest.writeString(this.imageUrl);
		dest.writeString(this.lastPerson);
		dest.writeString(this.postId);
		dest.writeString(this.replyPerson);
		dest.writeString(this.sendTime);
		dest.writeInt(this.pracount);
		dest.writeInt(this.count);
		dest.writeInt(this.praise);
		dest.writeInt(this.status);
		// The boolean goes out as one byte, 1 for true and 0 for false.
		dest.writeByte(this.isPraise ? (byte) 1 : (byte) 0);
	}

	protected BBSShitReview(Parcel in) {
		this.content = in.readString();
		this.id = in.readString();
		this.imageUrl = in.readString();
		this.lastPerson = in.readString();
		this.postId = in.readString();
		this.replyPerson = in.readString();
		this.sendTime = in.readString();
		this.pracount = in.readInt();
		this.count = in.readInt();
		this.praise = in.readInt();
		this.status = in.readInt();
		// Any nonzero byte reads back as true.
		this.isPraise = in.readByte() != 0;
	}

	public static final Parcelable.Creator<BBSShitReview> CREATOR = new Parcelable.Creator<BBSShitReview>() {
		public BBSShitReview createFromParcel(Parcel source) {
			return new BBSShitReview(source);
		}

		public BBSShitReview[] newArray(int size) {
			return new BBSShitReview[size];
		}
	};
}
