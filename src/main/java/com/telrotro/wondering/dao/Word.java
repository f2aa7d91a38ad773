/*
 * Word record persisted through sprinkles annotations and keyed on word_id. It has plain getters
 * and setters for the spelling, explanation text and audio, level, word forms, short descriptions,
 * voice strings and phonetic strings. No accessor does anything beyond reading or writing its
 * field. movie_clip_id is public and has no accessor.
 */
package com.telrotro.wondering.dao;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@Table
@AutoGen
public class Word extends Model {
    /**
     * Primary key of the table; it is an int, so ids are limited to the int range even though the
     * getter returns long.
     */
    @Key
    private int word_id;
    private String word;
    private String expl_text;
    private String expl_audio;
    /**
     * Stays 0 when no level has been set or loaded.
     */
    private int level;
    private String ori_word;
    private String simp_desc;
    private String basic_form;
    private String voice_dj;
    private String voice_kk;
    private String simple_desc_zh;
    private String phonetic;
    private String phonetic_dj;
    private String phonetic_kk;
    /**
     * Public, so callers read and write it directly.
     */
    public int movie_clip_id;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Widens the stored int to long; setWord_id still takes an int, so a long id must be narrowed
     * by the caller before it is stored.
     */
    public long getWord_id() {
        return word_id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }


    public String getExpl_text() {
        return expl_text;
    }

    public void setExpl_text(String expl_text) {
        this.expl_text = expl_text;
    }

    public String getExpl_audio() {
        return expl_audio;
    }

    public void setExpl_audio(String expl_audio) {
        this.expl_audio = expl_audio;
    }


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOri_word() {
        return ori_word;
    }

    public void setOri_word(String ori_word) {
        this.ori_word = ori_word;
    }

    public String getSimp_desc() {
        return simp_desc;
    }

    public void setSimp_desc(String simp_desc) {
        this.simp_desc = simp_desc;
    }

    public String getBasic_form() {
        return basic_form;
    }

    public void setBasic_form(String basic_form) {
        this.basic_form = basic_form;
    }

    public String getVoice_dj() {
        return voice_dj;
    }

    public void setVoice_dj(String voice_dj) {
        this.voice_dj = voice_dj;
    }

    public String getVoice_kk() {
        return voice_kk;
    }

    public void setVoice_kk(String voice_kk) {
        this.voice_kk = voice_kk;
    }

    public String getSimple_desc_zh() {
        return simple_desc_zh;
    }

    public void setSimple_desc_zh(String simple_desc_zh) {
        this.simple_desc_zh = simple_desc_zh;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getPhonetic_dj() {
        return phonetic_dj;
    }

    public void setPhonetic_dj(String phonetic_dj) {
        this.phonetic_dj = phonetic_dj;
    }

    public String getPhonetic_kk() {
        return phonetic_kk;
    }

    public void setPhonetic_kk(String phonetic_kk) {
        this.phonetic_kk = phonetic_kk;
    }
}
