/*
 * Decides whether a storage path lies on a removable card by scanning the mount table line by
 * line. A matching mount point on a line mentioning fat counts as a card, and one on a fuse line
 * counts as not a card. Lines mentioning secure or asec are skipped. The first mount point the
 * path contains decides the result, and any error gives false.
 */
package com.midetia.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class StorageUtil {
    /***
     * 判断给出的存储路径是否为TF卡
     */
    public boolean isTFCard(String path) {
        // A null path throws instead of returning false.
        if (path == null)
            throw new IllegalArgumentException();

        try {
            boolean isTFCard = false;
            FileReader fr = new FileReader(new File("/proc/mounts"));
            BufferedReader br = new BufferedReader(fr);
            String line;
            String sdCard = new String();

            while ((line = br.readLine()) != null) {
                if (line.contains("secure") || line.contains("asec"))
                    continue;

                if (line.contains("fat")) {
                    // Column 1 of a mounts line is the mount point; for example, "/dev/x
                    // /storage/card vfat rw" gives /storage/card.
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        sdCard = sdCard.concat(columns[1] + "\n");

                        // This is a substring test, so the path "/storage/card/DCIM" matches the
                        // mount "/storage/card".
                        if (path.contains(columns[1])) {
                            isTFCard = true;
                            break;
                        }

                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        sdCard = sdCard.concat(columns[1] + "\n");
                        if (path.contains(columns[1])) {
                            isTFCard = false;
                            break;
                        }
                    }
                }
            }

            fr.close();
            br.close();
            return isTFCard;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
