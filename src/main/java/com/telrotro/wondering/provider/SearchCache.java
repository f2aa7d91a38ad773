/*
 * Keeps search history as SearchHistory rows split by an integer type. Each row stores the raw
 * text, a converted form from _hans2en used for matching, and its add time. Queries are built as
 * SQL text with escapeSql quoting the user text, except in delSearchHistoryBy, which binds
 * parameters.
 */
package com.telrotro.wondering.provider;

import com.telrotro.wondering.dto.SearchHistory;
import com.telrotro.wondering.parser.CharacterParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.sprinkles.Query;
import se.emilsjolander.sprinkles.QueryEx;

public class SearchCache {

	CharacterParser cp = new CharacterParser();

	/**
	 * 读取搜索历史
	 * @param count 每一页多少条默认20条
	 * @param cursor 当前页光标
	 */
	public List<SearchHistory> getSearchHistory(String key,int count, int cursor,int type) {
		String sql="";
		// 0 means the default page size: count 0 with cursor 40 gives LIMIT 40, 20, which is rows
		// 41 to 60, newest first.
		String now_count=count==0?"20":count+"";
		String show_key = _hans2en(key);

		//检索的条件
		List<SearchHistory> his = new ArrayList<SearchHistory>();
		// Any failure is printed and the empty list is returned.
		try {
			sql = " 1 = 1 ";

			// An empty converted key skips the LIKE filter and lists every row of the type.
			if (show_key!=null&&!show_key.equals("")){
				//拼接搜索条件
				sql += " and his_ctx_en LIKE "+"'%"+escapeSql(show_key)+"%'";
			}
			sql += " and type = "+type;
			sql += " ORDER BY add_time DESC LIMIT " + cursor + ", " + now_count;
			his = QueryEx.find(SearchHistory.class,sql);
		} catch (Exception ignore) {
			ignore.printStackTrace();

		}

		return(his);
	}

	/**
	 * 存入搜索历史
	 * @param overwirte false 时先删除重复的历史数据
	 */
	public void appendSearchHistory(String key,boolean overwirte,int type) {

		// Deleting exact duplicates first means a repeated search appears once, at the top by its
		// new add_time; passing true allows duplicate rows.
		if (!overwirte){//存入历史关键字之前先删除重复历史数据
			String sql="";
			sql = "history_context='"+escapeSql(key)+"' and type ="+type;
			List<SearchHistory> del_res = QueryEx.find(SearchHistory.class,sql);
			if (del_res.size()>0){
				for (SearchHistory sh:del_res){
					sh.delete();
				}
			}
		}

		SearchHistory his = new SearchHistory();
		his.history_context = key;
		his.type=type;
		his.his_ctx_en = _hans2en(key);
		his.add_time = new Date();
		his.save();
	}

	/**
	 * 按条件删除历史搜索记录
	 */
	public void delSearchHistoryBy(String key,int type) {
		key = key.trim();

		if (key==null||key.equals("")){
			return;
		}

		//检索条件
		SearchHistory sh = Query.one(SearchHistory.class, "select * from SearchNewHistories where history_context = ? and type = ?"
				,key,type).get();
		// Only one matching row is deleted, even if duplicates exist.
		if (sh != null) {
			sh.delete();
		}
	}

	/**
	 * 清空搜索历史
	 */
	public void clearSearchHistory(int type) {
		List<SearchHistory> hiss = Query.find(SearchHistory.class, "type="+type);
		for (SearchHistory item : hiss) {
			item.delete();
		}
	}

	/**
	 * 中文转拼音
	 */
	private String _hans2en(String hans) {
		hans = hans.trim().toLowerCase();
		// Converts character by character, concatenating cp.getSelling for each.
		String[] _hans = hans.split("");
		String str_en = "";
		for (String hs : _hans) {
			str_en += cp.getSelling(hs);
		}
		return str_en;
	}

	// doubles single quotes so the value stays inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the count read into the single row, or 0 when no row comes back.
	 */
	public int getCount(int type) {
		SearchHistory his = QueryEx.findSingle(SearchHistory.class,
				"select count(*) as my_count from SearchNewHistories where type = "+type);
		if (his != null) {
			return his.count;
		} else {
			return 0;
		}
	}

}
