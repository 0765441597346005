package com.zalratec.xdkk.ydq.app.widget.page;

import java.util.List;

/**
 * One screen of a chapter: its place in the chapter, the lines it shows (the first titleLines
 * of them are the chapter title) and the offset in the chapter text where it starts.
 */
public class TxtPage {
    int position;
    String title;
    int titleLines;
    List<String> lines;
    int start;

    public List<String> getLines() {
        return lines;
    }
}
