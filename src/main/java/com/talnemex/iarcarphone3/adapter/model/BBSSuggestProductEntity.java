/*
 * Describes one suggested item with a title, content, id, start and end time strings, a praise
 * flag, pracount, count, jionNumber and opusNumber counts, and a status. It implements Parcelable.
 * writeToParcel and the protected Parcel constructor use the same order: five strings, one byte,
 * then five ints. The static CREATOR, also returned by getCREATOR, calls that constructor.
 */
package com.talnemex.iarcarphone3.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BBSSuggestProductEntity implements Parcelable {
	/*
	 * content 	String 	内容
		endTime 	date 	结束时间
		id 	String 	主题贴id
		isPraise 	boolean 	是否点赞
		jionNumber 	int 	参与数
		opusNumber 	int 	作品数
		praco 	int 	点赞数
		praise 	int 	点赞数
		sendTime 	date 	开始时间
		status 	int 	状态
		title 	String 	标题
	 */
	private String content;
	private String endTime;
	private String id;
	/**
	 * A flag distinct from pracount; it is set with setIsPraise and read with isPraise.
	 */
	private boolean isPraise;
	private int jionNumber;
	private int opusNumber;
	private int pracount;
	private String sendTime;
	private int status ;
	private String title;
	private int count;//评论数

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

	public static Creator<BBSSuggestProductEntity> getCREATOR() {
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

	public boolean isPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getJionNumber() {
		return jionNumber;
	}

	public void setJionNumber(int jionNumber) {
		this.jionNumber = jionNumber;
	}

	public int getOpusNumber() {
		return opusNumber;
	}

	public void setOpusNumber(int opusNumber) {
		this.opusNumber = opusNumber;
	}

	public int getPracount() {
		return pracount;
	}

	public void setPracount(int pracount) {
		this.pracount = pracount;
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
		// The order is the wire format: each write has a matching read at the same position in the
		// Parcel constructor, so a change to one list needs the same change to the other.
		dest.writeString(this.content);
		dest.writeString(this.endTime);
		dest.writeString(this.id);
		dest.writeString(this.sendTime);
		dest.writeString(this.title);
		// Sent as a byte, 1 for true and 0 for false; reading treats any nonzero byte as true.
		dest.writeByte(this.isPraise ? (byte) 1 : (byte) 0);
		// The ints go out as pracount, count, jionNumber, opusNumber, status. Swapping two of them
		// in only one list raises no error, since all are ints, but quietly exchanges their
		// values.
		dest.writeInt(this.pracount);
		dest.writeInt(this.count);
		dest.writeInt(this.jionNumber);
		dest.writeInt(this.opusNumber);
		dest.writeInt(this.status);
	}

	/**
	 * Empty constructor for filling the entity through setters; every field starts as null, 0 or
	 * false.
	 */
	public BBSSuggestProductEntity() {
	}

	protected BBSSuggestProductEntity(Parcel in) {
		this.content = in.readString();
		this.endTime = in.readString();
		this.id = in.readString();
		this.sendTime = in.readString();
		this.title = in.readString();
		this.isPraise = in.readByte() != 0;
		this.pracount = in.readInt();
		this.count = in.readInt();
		this.jionNumber = in.readInt();
		this.opusNumber = in.readInt();
		this.status = in.readInt();
	}

	public static final Parcelable.Creator<BBSSuggestProductEntity> CREATOR = new Parcelable.Creator<BBSSuggestProductEntity>() {
		public BBSSuggestProductEntity createFromParcel(Parcel source) {
			return new BBSSuggestProductEntity(source);
		}

		public BBSSuggestProductEntity[] newArray(int size) {
			return new BBSSuggestProductEntity[size];
		}
	};

	@Override
	public String toString() {
		return "BBSSuggestProductEntity{" +
				"content='" + content + '\'' +
				", endTime='" + endTime + '\'' +
				", id='" + id + '\'' +
				", sendTime='" + sendTime + '\'' +
				", title='" + title + '\'' +
				", isPraise=" + isPraise +
				", pracount=" + pracount +
				", count=" + count +
				", jionNumber=" + jionNumber +
				", opusNumber=" + opusNumber +
				", status=" + status +
				'}';
	}
}
