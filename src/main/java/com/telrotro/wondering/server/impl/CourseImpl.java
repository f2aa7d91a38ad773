/*
 * Synchronous calls to the course endpoints: word lookup, adding and listing oven words, adding
 * and removing favourite courses, progress sync and posting a show. Each method packs its
 * arguments as strings into RequestParams, sends them through the shared MEAuthHttp instance and
 * blocks until the reply string returns. An IOException becomes an MEUserFriendlyException, and
 * the reply is read with Gson. syncProgress is the one path that checks connectivity first; when
 * offline, it queues the request in OfflineHttpManager instead of sending it.
 */
package com.telrotro.wondering.server.impl;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.core.MEException.MEUserFriendlyException;
import com.telrotro.wondering.dto.OfflineHttpRequest;
import com.telrotro.wondering.dto.WordDefinition;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.ICourse;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.server.MEAuthHttp.GetParamsBuilder;
import com.telrotro.wondering.server.OfflineHttpManager;
import com.telrotro.wondering.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CourseImpl implements ICourse {
	public static final String API_PATH_SECTION_LIST = "course/section/list";
	private static final String API_PATH_COURSE_BY_ID = "course/show";
	public static final String API_PATH_SEARCH_WORD = "word/search";
	private static final String API_PATH_OVEN_WORD_LIST = "course/ovenword/list";

	//已登录用户进入烤箱
	private static final String API_PATH_ADD_OVEN_WORD = "course/ovenword/add";
	//已登录用户加入课程到 我的课程
	private static final String API_PATH_ADD_FAV_COURSE = "course/favcourse/add";
	//已登录用户从课程中移除
	private static final String API_PATH_REMOVE_FAV_COURSE = "course/favcourse/remove";
	//继续上次学习进度 标记学习 恒修改进度
	private final static String API_PATH_SYNC_PROGRESS = "course/set/progress";
	//创建一个秀
	private static final String API_PATH_DUB_MAG_SEND = "mb/dub_msg_send";
	/**
	 * The server answers with a JSON array, and only its first element becomes the result; an
	 * empty array returns null. A reply that is not an array makes getAsJsonArray throw an
	 * unchecked IllegalStateException rather than an MEException.
	 */
	@Override
	public WordDefinition searchWord(String word) throws MEException {
		RequestParams params = new RequestParams();
		params.put("keyword", word);

		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_SEARCH_WORD, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		JsonParser jsonParser = new JsonParser();
		JsonArray jsonArray = jsonParser.parse(ret).getAsJsonArray();
		// The element is re-serialized and mapped with the Gson from Api.apiGson(), not a default
		// Gson.
		return jsonArray.size() > 0 ? Api.apiGson().fromJson(jsonArray.get(0).getAsJsonObject().toString(),
				WordDefinition.class) : null;
	}

	/**
	 * Returns the "id" field of the reply object as an int; if the field is absent, get returns
	 * null and getAsInt throws a NullPointerException.
	 */
	@Override
	public int addOvenWord(long wordId, long courseId, long sectionId) throws MEException {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(wordId));
		params.put("course_id", String.valueOf(courseId));
		params.put("section_id", String.valueOf(sectionId));

		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_ADD_OVEN_WORD, params);
		} catch (IOException e) {
			// Only the message is passed here, whereas the other methods pass the IOException
			// itself.
			throw new MEUserFriendlyException(e.getMessage());
		}
		JsonParser jsonParser = new JsonParser();
		return jsonParser.parse(ret).getAsJsonObject().get("id").getAsInt();
	}


	@Override
	public List<WordDefinition> getOvenWords(int count, int cursor) throws MEException {
		// A count of 0 is replaced by 20; negative values and the cursor are sent as given.
		count = (count == 0) ? 20 : count;
		List<WordDefinition> wordDefinitionList = new ArrayList<WordDefinition>();

		RequestParams params = new RequestParams();
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));

		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_OVEN_WORD_LIST, params);
		} catch (IOException e) {
			throw new MEUserFriendlyException(e);
		}
		// The TypeToken keeps the generic List<WordDefinition> type that erasure would otherwise
		// lose, so Gson builds WordDefinition elements instead of generic maps.
		wordDefinitionList = Api.apiGson().fromJson(ret, new TypeToken<List<WordDefinition>>(){}.getType());
		return wordDefinitionList;
	}


	/**
	 * 已登录用户加入课程到 我的课程
	 * @param courseId
	 * @return favcourse id
	 * @throws com.telrotro.wondering.core.MEException
	 */
	@Override
	public int addFavCourse(int courseId) throws MEException {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(courseId));
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_ADD_FAV_COURSE, params);
		} catch (IOException e) {
			throw new MEUserFriendlyException(e);
		}
		JsonParser jsonParser = new JsonParser();
		return jsonParser.parse(ret).getAsJsonObject().get("id").getAsInt();
	}


	/**
	 *已登录用户从课程中移除
	 * @param courseId
	 * @return id
	 * @throws com.telrotro.wondering.core.MEException
	 */
	@Override
	public int removeFavCourse(int courseId) throws MEException {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(courseId));

		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_REMOVE_FAV_COURSE, params);
		} catch (IOException e) {
			throw new MEUserFriendlyException(e);
		}

		JsonParser jsonParser = new JsonParser();
		return jsonParser.parse(ret).getAsJsonObject().get("id").getAsInt();
	}

	/**
	 * Returns the score increase reported by the server, or 0 when the request was queued offline
	 * or the reply lacks a usable inc_score. section_finished is sent as "1" or "0", so true
	 * becomes "1".
	 */
	@Override
	public int syncProgress(long course_id, long section_id, boolean section_finished) throws MEException {

		RequestParams params = new RequestParams();
		params.put("course_id", String.valueOf(course_id));
		params.put("section_id", String.valueOf(section_id));
		params.put("section_finished", String.valueOf(section_finished ? 1 : 0));
		int incScore = 0;

		//判断网络状态,离线状态下将同步的数据用GSON封装后存入离线请求队列
		if (!NetworkUtil.isNetConnecting()) {
			// Offline, the params are serialized with a plain Gson into the queued request, marked
			// as needing auth and handed to a newly created OfflineHttpManager; nothing is sent
			// now and no exception is thrown.
			OfflineHttpRequest offhttp = new OfflineHttpRequest();
			offhttp.setUrl(API_PATH_SYNC_PROGRESS);
			offhttp.setParams(new Gson().toJson(params));
			offhttp.setMethod(0);
			offhttp.setNeedAuth(true);
			new OfflineHttpManager().push(offhttp);
		} else {
			String ret = null;
			try {
				ret = MEAuthHttp.instance().get(API_PATH_SYNC_PROGRESS, params);
			} catch (IOException e) {
				throw new MEUserFriendlyException(e);
			}
			// Parse failures after a successful request are only printed, so a missing or
			// non-numeric inc_score leaves incScore at 0 instead of failing the sync.
			try {
				JsonParser jsonParser = new JsonParser();
				incScore = jsonParser.parse(ret).getAsJsonObject().get("inc_score").getAsInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return incScore;
	}

	/**
	 * 创建一个秀
	 * @param section_id
	 * @param msg_content
	 * @param allow_dubbing 公开或者私有
	 * @param role_id
	 * @param partner_mofunshow_id
	 * @param whole_audio mp3HASH
	 */
	@Override
	public JsonObject createMidetiaShow(long section_id, String msg_content,int allow_dubbing, long role_id, long partner_mofunshow_id, String whole_audio) throws MEException {
		// Show metadata goes into the query parameters given to GetParamsBuilder, and only the
		// content travels in the POST body. whole_audio is added only when it is non-null and
		// non-empty. The user id is read from Personalization at call time.
		GetParamsBuilder getParamsBuilder = new GetParamsBuilder();
		getParamsBuilder.add("section_id", String.valueOf(section_id));
		getParamsBuilder.add("user_id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
		getParamsBuilder.add("client_string", "android_mobile");
		getParamsBuilder.add("allow_dubbing", String.valueOf(allow_dubbing));
		getParamsBuilder.add("role_id", String.valueOf(role_id));
		getParamsBuilder.add("partner_msg_id", String.valueOf(partner_mofunshow_id));
		if (whole_audio != null && !whole_audio.equals("")) {
			getParamsBuilder.add("whole_audio", whole_audio);
		}
		RequestParams postParams = new RequestParams();

		// String.valueOf on a null msg_content yields the text "null", which is then posted as the
		// content.
		postParams.put("content", String.valueOf(msg_content));
		String ret = null;
		try {
			ret = MEAuthHttp.instance().post(getParamsBuilder.build(API_PATH_DUB_MAG_SEND), postParams);
		} catch (IOException e) {
			throw new MEUserFriendlyException(e);
		}
		JsonParser jsonParser = new JsonParser();
		return jsonParser.parse(ret).getAsJsonObject();
	}
}
