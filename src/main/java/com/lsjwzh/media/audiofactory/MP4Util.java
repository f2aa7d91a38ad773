package com.lsjwzh.media.audiofactory;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP4Util {
    /**
     * Writes outFile with the video tracks of mp4File and the ADTS AAC stream of aacFile as its
     * only sound; the mp4's own audio is left out.
     */
    public static void mergeAACIntoMP4(File aacFile, File mp4File, File outFile) throws IOException {
        Movie source = MovieCreator.build(mp4File.getAbsolutePath());
        Movie merged = new Movie();
        for (Track track : source.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                merged.addTrack(track);
            }
        }
        merged.addTrack(new AACTrackImpl(new FileDataSourceImpl(aacFile.getAbsolutePath())));
        Container container = new DefaultMp4Builder().build(merged);
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }
}
