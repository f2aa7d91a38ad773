/*
 * Both methods have empty bodies, so calling either has no effect.
 */
package com.telrotro.wondering.versionupdate;

public class UpdateFromV3 {

    public static void executeUpdate(){
    }


    void rearrangeDownloadedMedias(){
    }
}
