/*
 * Pairs a count with a list of User records.
 */
package com.telrotro.wondering.dto.search;

import java.util.List;

public class UserWrapper {
	public int count;
	public List<User> list;
}
