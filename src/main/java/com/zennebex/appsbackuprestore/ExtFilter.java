package com.zennebex.appsbackuprestore;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name ends in "." and the given extension, such as "apk".
 */
public class ExtFilter implements FilenameFilter {

    private String mt_ext;

    public ExtFilter(String ext) {
        mt_ext = "." + ext;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(mt_ext);
    }
}
