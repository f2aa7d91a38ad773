package com.telrotro.wondering.dto;

/**
 * One course group of course/group/list, kept in CatalogsDTO.list. No code reads its fields.
 */
public class Catalog {
}
