/*
 * Wraps one LatestPrimsg with an integer count; both fields are package-private, so code outside
 * this package reaches them only through the getters and setters.
 */
package com.telrotro.wondering.dto.primsg;

public class LatestPrimsgWrapper {

    LatestPrimsg latest_primsg;
	int primsg_count;

    public LatestPrimsg getLatest_primsg() {
        return latest_primsg;
    }

    public void setLatest_primsg(LatestPrimsg latest_primsg) {
        this.latest_primsg = latest_primsg;
    }

    public int getPrimsg_count() {
        return primsg_count;
    }

    public void setPrimsg_count(int primsg_count) {
        this.primsg_count = primsg_count;
    }
}
