package com.talnemex.iarcarphone3.utils;

/**
 * 异步图片加载器。首页只创建了它而没有调用它的方法（首页的广告图片由BitmapUtils加载），故此处没有成员。
 */
public class AsynImageLoader {
}
