/*
 * Table entity for one word entry keyed by id, with public fields for its source section and
 * course, descriptions, forms, part of speech, and phonetic and voice strings in dj and kk pairs.
 */
package com.telrotro.wondering.dto;

import com.telrotro.wondering.dao.EntityBase;

import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@AutoGen
@Table
public class WordDefinition extends EntityBase {
    @Key
    public int id;
    public long from_section_id;
    public long from_course_id;
    public int word_id;
    public int localState;
    public String simp_desc;
    public String simple_desc_zh;
    public String basic_form;
    public String synonyms;
    public String trans_form;
    public String part_of_speech;
    public String word;
    public String phonetic_dj;
    public String phonetic_kk;
    public String voice_dj;
    public String voice_kk;
}
