/*
 * Sprinkles model for one saved search entry in the SearchNewHistories table, holding its text in
 * two columns, the time it was added and a type flag.
 */
package com.telrotro.wondering.dto;

import com.telrotro.wondering.dao.EntityBase;

import java.io.Serializable;
import java.util.Date;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.DynamicColumn;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("SearchNewHistories")
public class SearchHistory extends EntityBase implements Serializable {
    /**
     * Values meant for the type column; nothing here checks that type holds one of them.
     */
    public final static int TYPEHOME = 0;
    public final static int TYPESECTION = 1;

    @AutoIncrement
    @Column("id")
    @Key
    private long id;

    @Column("add_time")
    public Date add_time;

    @Column("his_ctx_en")
    public String his_ctx_en;

    @Column("history_context")
    public String history_context;

    @Column("type")
    public int type;

    /**
     * Filled from a my_count column in a query result, not stored in the table.
     */
    @DynamicColumn("my_count")
    public int count;

    public long getId() {
        return id;
    }
}
