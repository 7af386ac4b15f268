/*
 * Singleton client for a reader community service that posts topics, comment replies, album
 * comments, votes and collects, or fetches album comment pages. Each request method registers the
 * caller's listener under a fixed numeric task id and sends through HttpManager with this object
 * as callback. onComplete moves the listener for the reply's id into the shared field
 * currentCallback. A parse method chosen by id then decodes the JSON with Gson or
 * JsonObjectWrapper and notifies that field, so parse methods depend on onComplete having set it
 * first. A parser returning -1 leaves the failure notice to onComplete.
 */
package com.fenneLin.social;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SocialApi implements ResponseCallback {

	/**
	 * Number of comments asked for per album comment page, fixed when the instance is built.
	 */
	private int pageSize;
	/**
	 * Field initializers further down still run before this body, so callbacks and the offsets
	 * exist when construction finishes.
	 */
	public SocialApi() {
        // Page size by screen density
        switch (AppUtils.getDensityDpi()) {
        // Density 120 gives 10 per page and 160 gives 15; 240 and every other value give 20.
        case 120:
            pageSize = 10;
            break;
        case 160:
            pageSize = 15;
            break;
        case 240:
            pageSize = 20;
            break;
        default:
            pageSize = 20;
            break;
        }
    }

	/**
	 * One listener per task id. Each request method removes and then puts its id, so a newer
	 * request replaces a listener still waiting on that id, and onComplete removes the entry when
	 * the reply arrives.
	 */
	private HashMap<Integer, DataArrivalListener> callbacks = new HashMap<Integer, DataArrivalListener>();
	private static SocialApi instance;
	/**
	 * Created on first call rather than at class load.
	 */
	public static SocialApi getInstance() {
		if (instance == null) {
			instance = new SocialApi();
		}
		return instance;
	}
	
	/**
	 * A mutable int box; parseTopicSet writes the reply offset into one of the three
	 * package-visible boxes below.
	 */
	public class Offset
	{
		public int value = 0;
	}
	Offset recentOffset = new Offset();
	Offset hotOffset = new Offset();
	Offset latestOffset = new Offset();
	private int topicOffset = 0;
	/**
	 * Listener of the reply being handled, set at the top of onComplete and read by every parse
	 * method.
	 */
	private DataArrivalListener currentCallback;
	
	/**
	 * Used for ids 20 and 21. Status is 0 whenever the body parses, and the success flag and
	 * message go to the listener as data, so the listener has to check the flag itself.
	 */
	private int parseSuccessResult(int taskId, String result) {
		if(result == null || result.length() <= 0)
			return -1;
		try {
			JsonObjectWrapper json = new JsonObjectWrapper(result);
			boolean bSuccess = json.optBoolean("success");
			String msg = json.optString("msg");
			
			currentCallback.OnNewDataArrived(taskId, 0, bSuccess, msg);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Decodes an MTopicSet with the application's Gson instance. A count of 0 or less reports
	 * Integer.MIN_VALUE with null data; otherwise the reply offset is kept in topicOffset and the
	 * set is delivered with status 0. A body that Gson maps to null makes topicSet.count throw,
	 * which is caught and returns -1.
	 */
	private int parseTopicSetOffset(int taskId, String result, Object extra){
		if(result == null || result.length() <= 0)
			return -1;
		try {
			Type type = new TypeToken<DataMeta.MTopicSet>() {
			}.getType();
	        DataMeta.MTopicSet topicSet = MyApplication.gson.fromJson(result, type);
	        if(topicSet.count <= 0){
	        	currentCallback.OnNewDataArrived(taskId, Integer.MIN_VALUE, null, extra);
	        	return 0;
	        }
			topicOffset = topicSet.offset;
			currentCallback.OnNewDataArrived(taskId, 0, topicSet, extra);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Works like parseTopicSetOffset, but extra chooses where the offset goes: 0 updates
	 * recentOffset, 1 hotOffset, 2 latestOffset, and any other Integer none. extra is unboxed only
	 * after the count check. A null or non-Integer extra therefore throws there, is caught and
	 * yields -1, while an empty set is still reported as Integer.MIN_VALUE.
	 */
	private int parseTopicSet(int taskId, String result, Object extra){
		if(result == null || result.length() <= 0)
			return -1;
		try {
			Type type = new TypeToken<DataMeta.MTopicSet>() {
			}.getType();
	        DataMeta.MTopicSet topicSet = MyApplication.gson.fromJson(result, type);
	        if(topicSet.count <= 0){
	        	currentCallback.OnNewDataArrived(taskId, Integer.MIN_VALUE, null, extra);
	        	return 0;
	        }
	        int what = (Integer)extra;
	        if(what == 0){
	        	recentOffset.value = topicSet.offset;
	        }else if(what == 1){
	        	hotOffset.value = topicSet.offset;
	        }else if(what == 2){
	        	latestOffset.value = topicSet.offset;
	        }
			currentCallback.OnNewDataArrived(taskId, 0, topicSet, extra);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Used for id 9; a single topic has no count check and is delivered with status 0 and no
	 * extra.
	 */
	private int parseTopicItem(int taskId, String result){
		if(result == null || result.length() <= 0)
			return -1;
		try {
			Type type = new TypeToken<DataMeta.MTopicItem>() {
			}.getType();
	        DataMeta.MTopicItem topic = MyApplication.gson.fromJson(result, type);
			currentCallback.OnNewDataArrived(taskId, 0, topic);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Shared by ids 5 and 6, passing the request's extra through in both the empty case
	 * (Integer.MIN_VALUE) and the success case.
	 */
	private int parseBookCommentSetWithTag(int taskId, String result, Object extra) {
		if(result == null || result.length() <= 0)
			return -1;
		try {
			Type type = new TypeToken<DataMeta.MBookCommentSet>() {
			}.getType();
	        DataMeta.MBookCommentSet commentSet = MyApplication.gson.fromJson(result, type);
	        if(commentSet.count <= 0){
	        	currentCallback.OnNewDataArrived(taskId, Integer.MIN_VALUE, null, extra);
	        	return 0;
	        }
			currentCallback.OnNewDataArrived(taskId, 0, commentSet, extra);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Used for id 12; follows the same count rule as the tagged variant, but notifications carry
	 * no extra.
	 */
	private int parseBookCommentSet(int taskId, String result){
		if(result == null || result.length() <= 0)
			return -1;
		try {
			Type type = new TypeToken<DataMeta.MBookCommentSet>() {
			}.getType();
	        DataMeta.MBookCommentSet commentSet = MyApplication.gson.fromJson(result, type);
	        if(commentSet.count <= 0){
	        	currentCallback.OnNewDataArrived(taskId, Integer.MIN_VALUE, null);
	        	return 0;
	        }
			currentCallback.OnNewDataArrived(taskId, 0, commentSet);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Used for id 10, the album comment page. extra is the boolean offset == 0 set by
	 * fetchAlbumComments, so the listener can tell a first page from a further one; an empty page
	 * reports Integer.MIN_VALUE.
	 */
	private int parseBookListCommentSet(int taskId, String result, Object extra) {
		if(result == null || result.length() <= 0)
			return -1;
		try {
			Type type = new TypeToken<DataMeta.MBookListCommentSet>() {
			}.getType();
	        DataMeta.MBookListCommentSet commentSet = MyApplication.gson.fromJson(result, type);
	        if(commentSet.count <= 0){
	        	currentCallback.OnNewDataArrived(taskId, Integer.MIN_VALUE, null, extra);
	        	return 0;
	        }
			currentCallback.OnNewDataArrived(taskId, 0, commentSet, extra);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Used for id 8; delivers one MBookCommentItem with status 0.
	 */
	private int parseBookComment(int taskId, String result) {
		if(result == null || result.length() <= 0)
			return -1;
		try {
			Type type = new TypeToken<DataMeta.MBookCommentItem>() {
			}.getType();
	        DataMeta.MBookCommentItem comment = MyApplication.gson.fromJson(result, type);
			currentCallback.OnNewDataArrived(taskId, 0, comment);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Used for id 1. A status field of 1 maps to listener status 0 and any other value to -1, with
	 * the raw value as data. Exceptions are swallowed without a trace and return -1, so the
	 * listener then gets -1 from onComplete.
	 */
	private int parseStatus(int taskId, String result, Object extra) {
		if(result == null || result.length() <= 0)
			return -1;
		try {
			JsonObjectWrapper obj = new JsonObjectWrapper(result);
			int status = obj.getInt("status");
			currentCallback.OnNewDataArrived(taskId, status == 1 ? 0 : -1, status);
			return 0;
		} catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * Used for ids 4 and 7 and behaves as parseStatus does. For example, status 2 gives the
	 * listener -1 with data 2, and the method still returns 0, so onComplete adds nothing.
	 */
	private int parseStatusResult(int taskId, String result, Object extra){
		if(result == null || result.length() <= 0)
			return -1;
		try {
			JsonObjectWrapper obj = new JsonObjectWrapper(result);
			int status = obj.getInt("status");
			currentCallback.OnNewDataArrived(taskId, status == 1 ? 0 : -1, status);
			return 0;
		} catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * Used for id 11. The success flag picks listener status 0 or -1 and the code field is passed
	 * as data; a parse error is swallowed and returns -1.
	 */
	private int parseCodeResult(int taskId, String result, Object extra){
		if(result == null || result.length() <= 0)
			return -1;
		try {
			JsonObjectWrapper json = new JsonObjectWrapper(result);
			boolean bSuccess = json.optBoolean("success");
			int code = json.readInt("code");
			
			currentCallback.OnNewDataArrived(taskId, bSuccess ? 0 : -1, code);
			return 0;
		} catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * 获取推荐书单评论列表
	 * @param id	书单id
	 * @param offset
	 */
	public void fetchAlbumComments(int id, int offset, DataArrivalListener listener){
		// Replaces any listener still waiting on id 10; the reply goes to parseBookListCommentSet.
		callbacks.remove(10);
		callbacks.put(10, listener);
		final int count = this.pageSize;
		// A GET with the density-based page size. For example, at density 160 with offset 0 the
		// URL asks for count=15 and the extra handed back to the listener is true.
		HttpRequest httpRequest = new HttpRequest(10, 
				"http://api.reader.example" + "/books/album/comments" + "?id=" + id + "&offset=" + offset + "&count=" + count, 
				HttpRequest.RequestMethod.METHOD_GET, this, offset == 0);
		HttpManager.getInstance().sendRequest(httpRequest,false);
	}
	
	/**
	 * Posts id and content as form parameters under id 11, and parseCodeResult reads the reply's
	 * success flag and code. If building or sending throws, the exception is only printed and the
	 * registered listener is never called.
	 */
	public void postAlbumComment(int id, String content,DataArrivalListener listener){
		callbacks.remove(11);
		callbacks.put(11, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/books/album/comment");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "" + id);
		params.put("content", content);
		try {
			HttpRequest httpRequest = new HttpRequest(11, 
					sb.toString(), HttpRequest.RequestMethod.METHOD_POST, this);
			httpRequest.setPostParams(params);
			HttpManager.getInstance().sendRequest(httpRequest,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 回复作者或回复回复
	 * @param userId
	 * @param referId
	 * @param content
	 * @param listener
	 */
	public void replyBookComment(String userId, int referId, String content, DataArrivalListener listener){
		// Registers under id 7; referId is sent as comment_id and the reply is read by
		// parseStatusResult.
		callbacks.remove(7);
		callbacks.put(7, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/client_books/add_book_comment_reply");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("comment_id", String.valueOf(referId));
		params.put("contents", content);

		try {
			HttpRequest httpRequest = new HttpRequest(7, 
					sb.toString(), HttpRequest.RequestMethod.METHOD_POST, this);
			httpRequest.setPostParams(params);
			HttpManager.getInstance().sendRequest(httpRequest,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加贴吧主贴或回复贴
	 * @param userId
	 * @param referId
	 * @param content
	 * @param listener
	 */
	public void postBookTopic(String userId, int referId, String title, String content, DataArrivalListener listener){
		// Registers under id 1; referId is sent as reply_id, title only when non-empty, and the
		// reply is read by parseStatus.
		callbacks.remove(1);
		callbacks.put(1, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/client_books/add_book_topic");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("reply_id", String.valueOf(referId));
		params.put("contents", content);
		if(title != null && title.length() > 0)
			params.put("title", title);
		
		try {
			HttpRequest httpRequest = new HttpRequest(1, 
					sb.toString(), HttpRequest.RequestMethod.METHOD_POST, this);
			httpRequest.setPostParams(params);
			HttpManager.getInstance().sendRequest(httpRequest,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加书评主贴
	 * @param userId
	 * @param content
	 * @param listener
	 */
	public void postBookCommentTopic(String userId, int bookstore, String bid, String bookname, String title, 
			String content, float score, DataArrivalListener listener){
		// Registers under id 4; the reply is read by parseStatusResult.
		callbacks.remove(4);
		callbacks.put(4, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/client_books/add_book_comment_topic");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("bookstore", String.valueOf(bookstore));
		params.put("bid", bid);
		params.put("book_name", bookname);
		params.put("contents", content);
		params.put("title", title);
		// String.valueOf on a float keeps a decimal part: 4.5f becomes "4.5" and 5f becomes "5.0".
		params.put("score", String.valueOf(score));
		
		try {
			HttpRequest httpRequest = new HttpRequest(4, 
					sb.toString(), HttpRequest.RequestMethod.METHOD_POST, this);
			httpRequest.setPostParams(params);
			HttpManager.getInstance().sendRequest(httpRequest,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends action as value under id 20; parseSuccessResult delivers the reply's success flag and
	 * message.
	 */
	public void voteAlbum(int id, int action, DataArrivalListener listener){
		callbacks.remove(20);
		callbacks.put(20, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/books/album/vote");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id + "");
		params.put("value", action + "");
		
		try {
			HttpRequest httpRequest = new HttpRequest(20, 
					sb.toString(), HttpRequest.RequestMethod.METHOD_POST, this);
			httpRequest.setPostParams(params);
			HttpManager.getInstance().sendRequest(httpRequest,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same form as voteAlbum, under id 21 and the collect path.
	 */
	public void collectAlbum(int id, int action, DataArrivalListener listener){
		callbacks.remove(21);
		callbacks.put(21, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/books/album/collect");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id + "");
		params.put("value", action + "");
		
		try {
			HttpRequest httpRequest = new HttpRequest(21, 
					sb.toString(), HttpRequest.RequestMethod.METHOD_POST, this);
			httpRequest.setPostParams(params);
			HttpManager.getInstance().sendRequest(httpRequest,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every reply starts here. A reply whose id has no waiting listener is logged and dropped
	 * before any parsing, which keeps currentCallback non-null inside the parse methods. A non-200
	 * status goes to the listener with null data, and result must be a String otherwise. Ids
	 * outside the switch leave err at 0, so their listener hears nothing, while an err of -1 is
	 * sent as the status with null data.
	 */
	@Override
	public void onComplete(int taskId, int status, Object result, Object extra) {
		currentCallback = callbacks.remove(taskId);
		if(currentCallback == null) {
			LogUtil.log("Invalid request: " + taskId);
			return;
		}
		if (status != 200) {
			currentCallback.OnNewDataArrived(taskId, status, null, extra);
			return;
		}
		int err = 0;
		switch (taskId) {
		case 1:
			err = parseStatus(taskId, (String) result, extra);
			break;
		case 2:
			err = parseTopicSet(taskId, (String) result, extra);
			break;
		case 3:
			err = parseTopicSetOffset(taskId, (String) result, extra);
			break;
		case 4:
		case 7:
			err = parseStatusResult(taskId, (String) result, extra);
			break;
		case 5:
		case 6:
			err = parseBookCommentSetWithTag(taskId, (String) result, extra);
			break;
		case 8:
			err = parseBookComment(taskId, (String) result);
			break;
		case 9:
			err = parseTopicItem(taskId, (String) result);
			break;
		case 10:
			err = parseBookListCommentSet(taskId, (String)result, extra);
			break;
		case 11:
			err = parseCodeResult(taskId, (String)result, extra);
			break;
		case 12:
			err = parseBookCommentSet(taskId, (String)result);
			break;
		case 20:
		case 21:
			err = parseSuccessResult(taskId, (String)result);
			break;
		default:
			break;
		}
		if(err != 0 && currentCallback != null){
			currentCallback.OnNewDataArrived(taskId, err, null, extra);
		}
	}

	/**
	 * Download progress is ignored.
	 */
	@Override
	public void onUpdate(int taskId, int dlcount, int sumcount, Object extra) {

	}

}
