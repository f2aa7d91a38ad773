/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package com.telrotro.wondering.exceptions;

public class SectionMustBelongACourseException extends RuntimeException {
}
