/*
 * Mutable result of one data call: a return code and message, a raw list of rows with its length,
 * a total record count, raw bytes and the Bex that ran. HttpDao builds one with code -1 and the
 * exception text as message when a request fails.
 */
package cn.net.melrevik.uorm.dao;

import cn.net.melrevik.uorm.bean.Bex;

import java.util.List;

public class DaoResult {
	private Bex bex;
	private int retCode;
	private String retMsg;
	/**
	 * Raw List, so the element type depends on whichever adapter or DAO filled it.
	 */
	private List retData;
	private int dataLen;
	private byte[] retByte;
	
	/**
	 * 远程接口调用返回的byte[]
	 * return byte[] 返回byte[]
	 */
	public byte[] getRetByte() {
		return retByte;
	}
	public void setRetByte(byte[] retByte) {
		this.retByte = retByte;
	}
	/**
	 * Kept apart from dataLen, which is the length of the data in this result, while this is the
	 * total record count.
	 */
	private long totalLen;
	
	/**
	 * 远程接口调用返回的bex
	 * return Bex 返回bex功能实例
	 */
	public Bex getBex() {
		return bex;
	}
	public void setBex(Bex bex) {
		this.bex = bex;
	}
	/**
	 * 远程接口调用的返回信息
	 * return String 返回信息
	 */
	public String getRetMsg() {
		return retMsg;
	}
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
	/**
	 * 远程接口调用的返回编码
	 * return int 返回信息编码
	 */
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	/**
	 * 远程接口调用的返回结果列表
	 * return List
	 */
	public List getRetData() {
		return retData;
	}
	public void setRetData(List retData) {
		this.retData = retData;
	}
	/**
	 * 远程接口调用的返回结果长度
	 * return int 返回信息长度
	 */
	public int getDataLen() {
		return dataLen;
	}
	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}
	/**
	 * 获取总共返回记录数
	 */
	public long getTotalLen() {
		return totalLen;
	}
	public void setTotalLen(long totalLen) {
		this.totalLen = totalLen;
	}
	
}
