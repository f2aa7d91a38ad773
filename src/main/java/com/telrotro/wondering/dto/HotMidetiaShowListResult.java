package com.telrotro.wondering.dto;

import java.util.ArrayList;
import java.util.List;

public class HotMidetiaShowListResult {
    public int section_mofunshow_pub_count;
    /**
     * Starts empty, so code that never assigns it reads an empty list, not null.
     */
    public List<SimpleMfsInfo> list = new ArrayList<>();
}
