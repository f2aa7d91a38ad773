/*
 * Reports a section's progress to the server in the background: sync() stores the course id,
 * section id and finished flag, then calls execute(). doInBackground returns the server's result,
 * or -1 with the MEException kept in exceptionInDoBackground.
 */
package com.telrotro.wondering.provider.course;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

public class ProgressSync extends DataFetcher<Integer> {

    long course_id;
    long section_id;
    boolean section_finished;

    public void sync(long course_id, long section_id, boolean section_finished) {
        this.course_id = course_id;
        this.section_id = section_id;
        this.section_finished = section_finished;
        execute();
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        Integer result;
        try {
            result = Api.Course().syncProgress(course_id, section_id, section_finished);
        } catch (MEException e) {
            result = -1;
            exceptionInDoBackground = e;
        }
        return result;
    }
}
