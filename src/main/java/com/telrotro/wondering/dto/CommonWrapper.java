/*
 * Empty class with no fields or methods, carrying no data.
 */
package com.telrotro.wondering.dto;

public class CommonWrapper {
}
