package org.song.videoplayer.rederview;

import org.song.videoplayer.DemoQSVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for rederview.testApplication of the app's modified QSVideoPlayer copy: the players
 * on screen. A player that starts pauses the others in this list; release() takes it out.
 */
public class testApplication {

    public static List<DemoQSVideoView> qSVideoViews = new ArrayList<>();
}
