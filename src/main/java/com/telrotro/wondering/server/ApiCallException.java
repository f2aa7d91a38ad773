/*
 * Adds no fields or constructors to IOException; only its type sets it apart in catch blocks.
 */
package com.telrotro.wondering.server;

import java.io.IOException;

public class ApiCallException extends IOException {
}
