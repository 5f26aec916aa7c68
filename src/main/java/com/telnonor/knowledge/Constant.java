/*
 * Builds every server endpoint by appending a fixed path to a base address read once, when the
 * class loads, from the knowledge.server system property, with a built-in default. The library
 * address comes from its own property. All fields are static final, so setting either property
 * after this class is first used changes nothing.
 */
package com.telnonor.knowledge;

public class Constant {
	//服务器地址与知识库地址可由系统属性 knowledge.server、knowledge.lib 设置
	public static final String Server = System.getProperty("knowledge.server", "http://knowledge.example/zsy");
	public static final String loginUrl = Server+"/app/user/login";
	public static final String CollectionUrl = Server+"/wap/topic/mycollect/";
	public static final String HomeUrl = Server+"/wap/topic/index";
	/**
	 * Ends in "type=", so callers append the type value directly to build the query.
	 */
	public static final String HomeTypeUrl =Server+"/wap/video/list?type=";
	public static final String KnowLedgeUrl=Server+"/wap/topic/mytopics/";
	public static final String KnowLibUrl = System.getProperty("knowledge.lib", "http://203.0.113.70:4700?dataSourceType=8");
	public static final String VideoUrl = Server +"/wap/video/list";
	public static final String VerCodeUrl =Server +"/app/user/smsvalidator";

	public static final String myQuestion = Server+"/wap/topic/toadd";
	/**
	 * Ends in a slash, so callers append one path segment.
	 */
	public static final String myQuestion_ = Server+"/wap/topic/turnToWaitReply/";
	public static final String getUnReadReplyNum = Server+"/wap/topic/getUnReadReplyNum";


	public static final String GetHomeUrl = Server +"/app/others/category";
	public static final String VersionUrl = Server+"/app/others/version"; //版本更新URL
	/**
	 * Same address as myQuestion; both open the topic add page.
	 */
	public static final String ReleaseUrl=Server+"/wap/topic/toadd";
	public static final String UploadUrl = Server+"/app/others/upload"; //图片上传URL




}
