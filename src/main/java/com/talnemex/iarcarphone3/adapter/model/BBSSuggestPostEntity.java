/*
 * Describes one suggested topic post: title, content, author name, avatar URL, start and end time
 * strings, a praise flag and several counts. It implements Parcelable so Android can flatten it
 * into a Parcel and rebuild it. writeToParcel and the protected Parcel constructor share one field
 * order, seven strings, one byte and five ints, which differs from the declaration order. The
 * static CREATOR, also returned by getCREATOR, calls that constructor when the object is
 * unmarshalled.
 */
package com.talnemex.iarcarphone3.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BBSSuggestPostEntity  implements Parcelable{
	/*
	 * content 	String 	内容
		count 	int 	回复数
		endTime 	datetime 	结束时间
		id 	String 	主题贴id
		imageUrl 	String 	头像url
		isPraise 	boolean 	是否点赞 true ,false
		praise 	int 	点赞数
		replyNumber 	int 	回复数
		replyPerson 	String 	回复人名称
		sendTime 	datetime 	发起时间
		status 	int 	状态（1，可正常查看，2，只有发起人可查看）
	 */
	private String content;
	private int count;//这个不是总回复数
	private String endTime;
	private String id;//主题贴的id
	/**
	 * Starts as an empty string rather than null, so a new entity returns "" from getImageUrl
	 * until it is set; a null written to a Parcel still reads back as null.
	 */
	private String imageUrl = "";
	/**
	 * Kept apart from the int praise and pracount; its setter is setIsPraise while its getter is
	 * isPraise.
	 */
	private boolean isPraise;
	private int praise ;
	private int replyNumber;//总回复数
	private String replyPerson;
	private String sendTime;
	private int status ;
	private String title;
	private int pracount;//点赞数
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the same object as the CREATOR field; because this is a method, that field is
	 * already initialized by the time it runs.
	 */
	public static Parcelable.Creator<BBSSuggestPostEntity> getCREATOR() {
		return CREATOR;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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


	public boolean isPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getPracount() {
		return pracount;
	}

	public void setPracount(int pracount) {
		this.pracount = pracount;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(int replyNumber) {
		this.replyNumber = replyNumber;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Title is written first, not content, and the Parcel constructor reads title first too;
		// the two lists must stay in step or every later field is misread.
		dest.writeString(this.title);
		dest.writeString(this.id);
		dest.writeString(this.content);
		dest.writeString(this.imageUrl);
		dest.writeString(this.endTime);
		dest.writeString(this.replyPerson);
		dest.writeString(this.sendTime);
		// Stored as one byte, 1 for true and 0 for false, and the reader treats any nonzero byte
		// as true.
		dest.writeByte(this.isPraise ? (byte) 1 : (byte) 0);
		dest.writeInt(this.praise);
		dest.writeInt(this.replyNumber);
		dest.writeInt(this.status);
		dest.writeInt(this.pracount);
		dest.writeInt(this.count);
	}

	/**
	 * Empty constructor for building an entity through the setters; imageUrl is the only field
	 * given a non-default starting value.
	 */
	public BBSSuggestPostEntity() {
	}

	protected BBSSuggestPostEntity(Parcel in) {
		this.title = in.readString();
		this.id = in.readString();
		this.content = in.readString();
		this.imageUrl = in.readString();
		this.endTime = in.readString();
		this.replyPerson = in.readString();
		this.sendTime = in.readString();
		this.isPraise = in.readByte() != 0;
		this.praise = in.readInt();
		this.replyNumber = in.readInt();
		this.status = in.readInt();
		this.pracount = in.readInt();
		this.count = in.readInt();
	}

	public static final Parcelable.Creator<BBSSuggestPostEntity> CREATOR = new Parcelable.Creator<BBSSuggestPostEntity>() {
		public BBSSuggestPostEntity createFromParcel(Parcel source) {
			return new BBSSuggestPostEntity(source);
		}

		public BBSSuggestPostEntity[] newArray(int size) {
			return new BBSSuggestPostEntity[size];
		}
	};

	@Override
	public String toString() {
		// The label reads SuggestPostEntity without the BBS prefix, so a log search for the class
		// name will not find these lines.
		return "SuggestPostEntity{" +
				"content='" + content + '\'' +
				", title='" + title + '\'' +
				", id='" + id + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", endTime='" + endTime + '\'' +
				", replyPerson='" + replyPerson + '\'' +
				", sendTime='" + sendTime + '\'' +
				", isPraise=" + isPraise +
				", praise=" + praise +
				", replyNumber=" + replyNumber +
				", status=" + status +
				", pracount=" + pracount +
				", count=" + count +
				'}';
	}
}
