// Stand-in for the ShareKit library (com.sharekit.smartkit.api.UsersAPI): the app only declares fields of this type.
package com.sharekit.smartkit.api;

public class UsersAPI {
}
