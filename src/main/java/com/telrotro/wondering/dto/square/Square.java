/*
 * Gathers one Activity, a list of BannerItem entries and a list of MicroBlogDetail items into a
 * single object. No field is initialised, so each stays null until assigned.
 */
package com.telrotro.wondering.dto.square;

import com.telrotro.wondering.dto.DTOBase;
import com.telrotro.wondering.dto.activity.Activity;
import com.telrotro.wondering.dto.home.BannerItem;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;

import java.util.List;

public class Square extends DTOBase {

    public Activity activity;

    public List<BannerItem> banner_list;

    public List<MicroBlogDetail> msg_expl_list;
}
