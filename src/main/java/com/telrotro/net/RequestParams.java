/*
 * Map from parameter name to value; HttpClient uploads File values as file parts.
 */
package com.telrotro.net;

import java.util.HashMap;

public class RequestParams extends HashMap<String,Object> {
}
